/*
 * Dialog that renames the file or directory described by a FileInfo. initData fills the title and
 * the edit box with the old name minus its extension and caches the path, suffix and
 * ContentResolver; the confirm button then calls reNameData, broadcasts UPDATEFILEORDIR on
 * success, shows a toast and dismisses either way. Items flagged isMainItemFile are renamed by
 * updating DISPLAY_NAME on their MediaStore row, selected by dbId; all other items are renamed on
 * disk through Util.renameFile.
 */
package com.tencent.manager.filemanager.mainloads;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.manager.filemanager.R;
import com.tencent.manager.filemanager.applications.AppConfig;
import com.tencent.manager.filemanager.applications.MyApplication;
import com.tencent.manager.filemanager.fileexplorer.FileInfo;
import com.tencent.manager.filemanager.fileexplorer.Util;
import com.tencent.manager.filemanager.utils.ToastUtils;

import java.io.File;

//重命名界面
public class RenameDialog extends Dialog {

    private TextView mFileTitleName;
    private EditText mEditText;
    private FileInfo fileInfo;
    /**
     * Cached by initData and read by reNameData, so setFileMessageInfo must be followed by show
     * before the user confirms.
     */
    private String oldFilePath;
    private String oldFilefileSuffix;
    /**
     * Fetched once from the application and reused for every MediaStore update.
     */
    private ContentResolver resolver;

    public RenameDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rename_dialog_layout);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        initView();
        initData();
    }

    private void initView() {
        mFileTitleName = findViewById(R.id.rename_name_title);
        mEditText = findViewById(R.id.edit_texts);

        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        findViewById(R.id.renames_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed after either outcome, so the user cannot retry in the
                // same dialog.
                boolean isRenames = reNameData();
                if (isRenames) {
                    //通知文件夹更新
                    MyApplication.getInstance().sendBroadcast(new Intent(AppConfig.UPDATEFILEORDIR));
                    ToastUtils.showToast("Rename Success");
                } else {
                    ToastUtils.showToast("Rename Fail");
                }

                dismiss();
            }
        });
    }


    private void initData() {

        // With no FileInfo set, the dialog shows only its layout defaults.
        if (fileInfo == null) {
            return;
        }

        // The views exist only after onCreate; show calls initData again once they do.
        if (mFileTitleName == null) {
            return;

        }

        if (fileInfo.IsDir) {
            mFileTitleName.setText("Rename Dir Name");
        } else {
            mFileTitleName.setText("Rename File Name");
        }

        String oldFileName = fileInfo.fileName;
        oldFilePath = fileInfo.filePath;
        oldFilefileSuffix = fileInfo.fileSuffix;

        // The name falls back from fileName to fileDisplayName, and then to the last path segment.
        if (TextUtils.isEmpty(oldFileName)) {
            oldFileName = fileInfo.fileDisplayName;
        }
        if (TextUtils.isEmpty(oldFilePath)) {
            ToastUtils.showToast("File Path is Empty");
            dismiss();
            return;
        }


        if (TextUtils.isEmpty(oldFileName)) {
            // Example: "/sdcard/Download/a.txt" gives "a.txt".
            oldFileName = oldFilePath.substring(oldFilePath.lastIndexOf("/") + 1);
        }

        //如果是文件
        if (oldFileName.contains(".")) {
            // Only the last extension is removed: "a.tar.gz" becomes "a.tar", and ".nomedia"
            // becomes empty, so the edit box is left unchanged.
            oldFileName = oldFileName.substring(0, oldFileName.lastIndexOf("."));
        }
        if (!TextUtils.isEmpty(oldFileName)) {
            mEditText.setText(oldFileName);
            //设置光标在最后
            mEditText.setSelection(oldFileName.length());

        }



        if (resolver == null) {
            resolver = MyApplication.getInstance().getContentResolver();
        }


    }


    //重命名
    private boolean reNameData() {
        boolean isRenames = false;
        String newFileName = mEditText.getText().toString();
        // An empty name is refused before anything is renamed, and false is returned.
        if (TextUtils.isEmpty(newFileName)) {
            ToastUtils.showToast("File Name is Empty");
            return isRenames;
        }

        // Any dot is refused, so the user cannot change the extension. The old suffix is added
        // back below whenever the old name had one.
        if (newFileName.contains(".")) {
            ToastUtils.showToast("Cannot Contain Special Characters");
            return isRenames;
        }

        //表单里文件
        if (fileInfo.isMainItemFile) {
            //命名文件
            if (fileInfo.fileUri != null) {
                if (fileInfo.IsDir) {
                    //文件夹命名
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.Files.FileColumns.DISPLAY_NAME, newFileName);
                    // update returns the number of rows changed; only a count above 0 counts as
                    // success.
                    int indexUpdate = resolver.update(fileInfo.fileUri, contentValues, "_id =? ", new String[]{String.valueOf(fileInfo.dbId)});
                    if (indexUpdate > 0) {
                        isRenames = true;

                    }
                } else {
                    //文件
                    if (!TextUtils.isEmpty(oldFilefileSuffix)) {
                        //Content表里更新了显示名称。那么path和title这些还是都是原来的值
                        ContentValues cValue = new ContentValues();
                        // Example: "report" with suffix "pdf" is stored as "report.pdf".
                        cValue.put(MediaStore.Files.FileColumns.DISPLAY_NAME, newFileName + "." + oldFilefileSuffix);

                        int indexUpdate = resolver.update(fileInfo.fileUri, cValue, "_id =? ", new String[]{String.valueOf(fileInfo.dbId)});
                        if (indexUpdate > 0) {
                            isRenames = true;
                        }
                    } else {

                        // With no suffix the display name is stored as typed.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Files.FileColumns.DISPLAY_NAME, newFileName);
                        int indexUpdate = resolver.update(fileInfo.fileUri, contentValues, "_id =? ", new String[]{String.valueOf(fileInfo.dbId)});
                        if (indexUpdate > 0) {
                            isRenames = true;

                        }

                    }


                }
            }



        } else {
            //个文件或者文件夹
            if (fileInfo.IsDir) {
                //文件夹命名
                File oldFile = new File(oldFilePath);
                // The new path joins the directory part from getPathFromFilepath with the new
                // name; success is whatever Util.renameFile reports.
                String newFilePath = Util.makePath(Util.getPathFromFilepath(oldFilePath), newFileName);
                isRenames = Util.renameFile(oldFile.getAbsolutePath(), newFilePath);
            } else {
                //文件
                if (!TextUtils.isEmpty(oldFilefileSuffix)) {
                    File oldFile = new File(oldFilePath);
                    // The cached suffix is appended so the file keeps its extension, e.g. "notes"
                    // becomes "notes.txt".
                    String newFilePath = Util.makePath(Util.getPathFromFilepath(oldFilePath), newFileName + "." + oldFilefileSuffix);
                    isRenames = Util.renameFile(oldFile.getAbsolutePath(), newFilePath);
                } else {
                    // With no suffix the new name is taken as typed, so "a" renamed to "b" becomes "b".
                    File oldFile = new File(oldFilePath);
                    String newFilePath = Util.makePath(Util.getPathFromFilepath(oldFilePath), newFileName);
                    isRenames = Util.renameFile(oldFile.getAbsolutePath(), newFilePath);
                }


            }



        }



        return isRenames;
    }


    /**
     * Only stores the reference; the title and edit box change on the next show or onCreate.
     */
    public void setFileMessageInfo(FileInfo info) {
        this.fileInfo = info;

    }


    @Override
    public void show() {
        super.show();
        // Runs after super.show() so that on the first show the views created in onCreate are
        // present.
        initData();
    }
}
