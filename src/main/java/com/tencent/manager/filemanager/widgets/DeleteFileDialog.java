/*
 * Full-screen confirmation dialog that removes one file or a list of files, either into a recycle
 * bin or permanently. The selectable image and its label form the permanent-delete toggle. When it
 * is off, an item not yet in the bin is hidden and recorded in the delete table, through a
 * prefixed MediaStore display name or a rename of a plain file to a dot-name. When it is on, or
 * the item is already in the bin, the MediaStore row or the file is removed and its table row
 * deleted by path. The host passes items through setFileInfoMessage or setDeleteInfoListMessage
 * and hears the outcome through DeleteFileBacks.
 */
package com.tencent.manager.filemanager.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.manager.filemanager.R;
import com.tencent.manager.filemanager.applications.AppConfig;
import com.tencent.manager.filemanager.applications.MyApplication;
import com.tencent.manager.filemanager.databases.DataBase;
import com.tencent.manager.filemanager.databases.tables.DeleteTable;
import com.tencent.manager.filemanager.fileexplorer.FileInfo;
import com.tencent.manager.filemanager.fileexplorer.Util;

import java.io.File;
import java.util.List;

public class DeleteFileDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private DeleteFileBacks mDeleteFileBacks;
    private TextView mDeleteText;
    private ImageView imageView;
    private FileInfo oneFileInfo;
    /**
     * When non-empty, this list is processed instead of oneFileInfo; setFileInfoMessage does not
     * clear it.
     */
    private List<FileInfo> infoList;

    private DeleteTable deleteTable;
    /**
     * Fetched in onCreate, so deletions depend on the dialog having been shown at least once.
     */
    private ContentResolver resolver;

    public DeleteFileDialog(Activity activity, DeleteFileBacks mDeleteFileBacks) {
        super(activity, R.style.Dialog_Fullscreen);
        this.activity = activity;
        this.mDeleteFileBacks = mDeleteFileBacks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.delete_dialog_layout, null);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        initView(rootView);
        initData();
        setContentView(rootView);
        if (resolver == null) {
            resolver = MyApplication.getInstance().getContentResolver();
        }
    }

    private void initView(View rootView) {
        mDeleteText = rootView.findViewById(R.id.delete_texts);
        mDeleteText.setOnClickListener(this);
        imageView = rootView.findViewById(R.id.delete_selects);
        imageView.setOnClickListener(this);
        rootView.findViewById(R.id.oks).setOnClickListener(this);
        rootView.findViewById(R.id.cancels).setOnClickListener(this);
        rootView.findViewById(R.id.deletes_text_view).setOnClickListener(this);
        rootView.findViewById(R.id.rootviews).setOnClickListener(this);
    }

    public void setFileInfoMessage(FileInfo oneFileInfo) {
        this.oneFileInfo = oneFileInfo;
        updateView();
    }

    public void setDeleteInfoListMessage(List<FileInfo> infoLists) {
        this.infoList = infoLists;
        // Expects a non-empty list; its first item alone decides whether the permanent-delete
        // toggle is shown.
        this.oneFileInfo = infoLists.get(0);
        updateView();
    }

    private void updateView() {
        // imageView is null until onCreate has run, which is why show() repeats this call after
        // super.show().
        if (oneFileInfo != null && imageView != null) {
            // Items already in the bin can only be deleted permanently, so the toggle is hidden
            // for them.
            if (oneFileInfo.isDeleteData) {
                mDeleteText.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            } else {
                mDeleteText.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        updateView();
    }

    private void initData() {
        deleteTable = DataBase.getInstance().getDeleteTable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_texts:
            case R.id.delete_selects:{
                // The label and the image flip the same selected state, which deleteOneIndexItem
                // reads as the permanent-delete choice.
                imageView.setSelected(!imageView.isSelected());
                break;
            }
            case R.id.oks:{
                boolean isSuccess = false;
                if (infoList != null && infoList.size() > 0) {
                    // Every item is processed, but isSuccess is overwritten each time, so the
                    // callback reports the last item's result.
                    for (FileInfo info : infoList) {
                        isSuccess = deleteOneIndexItem(info);
                    }
                } else {
                    isSuccess = deleteOneIndexItem(oneFileInfo);
                }
                if(mDeleteFileBacks != null){
                    mDeleteFileBacks.deleteBack(isSuccess);
                }
                dismiss();
                break;
            }
            case R.id.cancels:
            case R.id.rootviews:{
                dismiss();
                break;
            }
        }
    }

    private boolean deleteOneIndexItem(FileInfo oneFileInfo){
        boolean isSuccess = false;
        // Recycle path: taken only for items not yet in the bin and while the toggle is off.
        if(!oneFileInfo.isDeleteData && !imageView.isSelected()){
            if (oneFileInfo.isMainItemFile) {
                if(oneFileInfo.fileUri != null){
                    ContentValues values = new ContentValues();
                    // The row is kept but its display name gets the AppConfig.MANAGEDELETEFILE
                    // prefix, matched by _ID so only that row changes.
                    values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, AppConfig.MANAGEDELETEFILE + oneFileInfo.fileDisplayName);
                    int result = resolver.update(oneFileInfo.fileUri, values, MediaStore.Files.FileColumns._ID + " =? ", new String[]{String.valueOf(oneFileInfo.dbId)});
                    if (result > 0) isSuccess = true;
                }
            } else {
                File renameFile = new File(oneFileInfo.filePath);
                // A plain file is hidden in place: /dir/a.jpg becomes /dir/.a.jpg.
                String fielAb = "." + oneFileInfo.fileName;
                String newPath = Util.makePath(Util.getPathFromFilepath(oneFileInfo.filePath), fielAb);
                isSuccess = Util.renameFile(renameFile.getAbsolutePath(), newPath);
            }
            if(isSuccess) {
                // Only items that were actually moved are recorded, so the table matches what was
                // hidden.
                deleteTable.insertOrUpdateData(oneFileInfo);
            }
        }else{
            if (oneFileInfo.isMainItemFile) {
                if(oneFileInfo.fileUri != null){
                    // Removes the MediaStore row with that _ID; a count of 0 leaves isSuccess
                    // false.
                    int result = resolver.delete(oneFileInfo.fileUri, MediaStore.Files.FileColumns._ID + " =? ", new String[]{String.valueOf(oneFileInfo.dbId)});
                    if (result > 0) isSuccess = true;
                }
            } else {
                // A recycle-bin row keeps the path it is restored to; its file lies hidden as ".name".
                File file = new File(oneFileInfo.isDeleteData ? Util.makePath(Util.getPathFromFilepath(
                        oneFileInfo.filePath), "." + oneFileInfo.fileName) : oneFileInfo.filePath);
                if(file.exists()) {
                    // A missing file counts as a failure and its table row is kept.
                    isSuccess = file.delete();
                }
            }
            if (isSuccess) {
                // Rows are keyed by the original path, so the entry is removed by filePath rather
                // than by the hidden name.
                deleteTable.deleteFile(oneFileInfo.filePath);
            }
        }
        return isSuccess;
    }

    public interface DeleteFileBacks{
        /**
         * Receives true when the last processed item was handled.
         */
        void deleteBack(boolean isSuccess);
    }
}
