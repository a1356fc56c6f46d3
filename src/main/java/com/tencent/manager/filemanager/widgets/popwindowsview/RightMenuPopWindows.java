/*
 * Builds the per-file context popup that is one third of the screen wide. Its layout has two
 * panels: top_views for normal items and delete_views for items marked isDeleteData.
 * showPopwindows must run before any menu click, because it stores the file, title view, list and
 * refresh callback that the shared click listener reads. Each click runs one action and then
 * dismisses the popup: restore, toggle select-all, collect or uncollect through CollectionTable,
 * share the name as text, rename, delete, show properties, or open. Changes that succeed broadcast
 * AppConfig.UPDATEFILEORDIR so lists reload.
 */
package com.tencent.manager.filemanager.widgets.popwindowsview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.manager.filemanager.FileListActivity;
import com.tencent.manager.filemanager.R;
import com.tencent.manager.filemanager.applications.AppConfig;
import com.tencent.manager.filemanager.applications.MyApplication;
import com.tencent.manager.filemanager.databases.DataBase;
import com.tencent.manager.filemanager.databases.tables.CollectionTable;
import com.tencent.manager.filemanager.fileexplorer.FileInfo;
import com.tencent.manager.filemanager.fileexplorer.IntentBuilder;
import com.tencent.manager.filemanager.fileexplorer.Util;
import com.tencent.manager.filemanager.mainloads.FileMessage;
import com.tencent.manager.filemanager.mainloads.RenameDialog;
import com.tencent.manager.filemanager.mainloads.UpdateRecycleData;
import com.tencent.manager.filemanager.utils.PopupWindowUtil;
import com.tencent.manager.filemanager.utils.ScreenUtils;
import com.tencent.manager.filemanager.utils.ToastUtils;
import com.tencent.manager.filemanager.widgets.DeleteFileDialog;
import com.tencent.manager.filemanager.widgets.TitleView;

import java.util.List;

public class RightMenuPopWindows extends PopupWindow {

    private Activity mContext;// 上下文Context

    private View layoutView;// 布局的view

    private View mTopView;

    private View mDeleteView;

    private TextView mShouCagn;// 收藏按钮

    private TextView mIndexSelects;

    private TextView mMenuIndexSelect;

    /**
     * A third of the screen width, set in initPopWindow and also pinned onto whichever panel
     * showPopwindows displays.
     */
    private int width;// PopWindows宽度

    private DeleteFileDialog mDeleteFileDialog;

    /**
     * The item the popup was last opened for; every action that works on one file reads it.
     */
    private FileInfo oneFileInfo;

    /**
     * Fetched on the first show and used by resetAllData for media items.
     */
    private ContentResolver resolver;

    private FileMessage mFileMessage;

    private CollectionTable mCollection;

    private RenameDialog mRenameDialog;

    private TitleView mTitleView;

    private List<FileInfo> mListData;

    private UpdateRecycleData mUpdateRecycleData;

    public RightMenuPopWindows(Activity context) {
        super(context);
        mContext = context;
        // initAllView must run first, because initPopWindow installs layoutView as the content.
        initAllView();
        initPopWindow();
    }

    private void initAllView() {
        layoutView = LayoutInflater.from(mContext).inflate(
                R.layout.right_popwindows_layout, null);
        mTopView = layoutView.findViewById(R.id.top_views);
        mDeleteView = layoutView.findViewById(R.id.delete_views);
        layoutView.findViewById(R.id.menu_open).setOnClickListener(menuItemOnClickListener);
        layoutView.findViewById(R.id.menu_delete).setOnClickListener(menuItemOnClickListener);
        mIndexSelects = layoutView.findViewById(R.id.menu_sleelctall);
        mIndexSelects.setOnClickListener(menuItemOnClickListener);
        layoutView.findViewById(R.id.menu_rename).setOnClickListener(menuItemOnClickListener);
        layoutView.findViewById(R.id.menu_fenxinag).setOnClickListener(menuItemOnClickListener);
        layoutView.findViewById(R.id.menu_shuxing).setOnClickListener(menuItemOnClickListener);
        mShouCagn = layoutView.findViewById(R.id.menu_shouc);
        mShouCagn.setOnClickListener(menuItemOnClickListener);
        layoutView.findViewById(R.id.reset_data).setOnClickListener(menuItemOnClickListener);
        mMenuIndexSelect = layoutView.findViewById(R.id.menu_sleelctall_data);
        mMenuIndexSelect.setOnClickListener(menuItemOnClickListener);
        layoutView.findViewById(R.id.menu_delete_data).setOnClickListener(menuItemOnClickListener);
        layoutView.findViewById(R.id.menu_shuxing_data).setOnClickListener(menuItemOnClickListener);
        // Built once and reused; each delete click loads it with the current file before showing
        // it.
        mDeleteFileDialog = new DeleteFileDialog(mContext, new DeleteFileDialog.DeleteFileBacks() {
            @Override
            public void deleteBack(boolean deleteIsSuess) {
                if (deleteIsSuess) {
                    mContext.sendBroadcast(new Intent(AppConfig.UPDATEFILEORDIR));
                    ToastUtils.showToast("Delete Success");
                } else {
                    ToastUtils.showToast("Delete Fail");
                }
            }
        });
        mFileMessage = new FileMessage(mContext);
        mRenameDialog = new RenameDialog(mContext);
        mCollection = DataBase.getInstance().getCollectionTable();
    }

    /**
     * 修改收藏状态等
     *
     * @param fileInfo
     */
    public void showPopwindows(View view, FileInfo fileInfo, TitleView mTitleView, List<FileInfo> listData, UpdateRecycleData mUpdateRecycleData) {
        Resources mResources = mContext.getResources();
        // Either collection flag switches the label to the uncollect text, which matches the
        // delete-or-insert choice in the click handler.
        if (fileInfo.isCollectionSuccess || fileInfo.isCollection)
            mShouCagn.setText(mResources.getString(R.string.qvxiao_shouc));
        else mShouCagn.setText(mResources.getString(R.string.shouc));


        // The two select-all labels read "cancel" whenever anything is selected, the same test the
        // click handler uses to pick the direction.
        if (mTitleView.indexSelectSize() > 0) {
            mIndexSelects.setText(mResources.getString(R.string.sleelctall_clacle));
            mMenuIndexSelect.setText(mResources.getString(R.string.sleelctall_clacle));
        } else {
            mIndexSelects.setText(mResources.getString(R.string.sleelctall));
            mMenuIndexSelect.setText(mResources.getString(R.string.sleelctall));
        }
        // Deleted items show the delete panel; the visible panel's width is set to the popup
        // width.
        if (fileInfo.isDeleteData) {
            mTopView.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mDeleteView.getLayoutParams();
            mParams.width = width;
            mDeleteView.setLayoutParams(mParams);
        } else {
            mTopView.setVisibility(View.VISIBLE);
            mDeleteView.setVisibility(View.GONE);
            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mTopView.getLayoutParams();
            mParams.width = width;
            mTopView.setLayoutParams(mParams);
        }

        oneFileInfo = fileInfo;
        // The position comes from the anchor view and the layout size, then moves 5 pixels left
        // before showing.
        int[] location = PopupWindowUtil.calculatePopWindowPos(view, layoutView);
        int xpos = location[0];
        xpos -= 5;
        showAtLocation(view, Gravity.TOP | Gravity.START, xpos, location[1]);
        if (resolver == null)
            resolver = MyApplication.getInstance().getContentResolver();
        // These are stored only after showing and are kept until the next show for the click
        // listener to use.
        this.mTitleView = mTitleView;
        this.mListData = listData;
        this.mUpdateRecycleData = mUpdateRecycleData;
    }

    private View.OnClickListener menuItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the reset case sets this flag.
            boolean isSuessValue = false;
            switch (v.getId()) {
                // 重置功能
                case R.id.reset_data:
                    // Without a selection only the clicked file is reset; otherwise every selected
                    // file is, and the lists reload if any of them was.
                    List<FileInfo> selectData = mTitleView.getSelectData();
                    if (selectData == null || selectData.size() == 0) {
                        isSuessValue = resetAllData(oneFileInfo);
                    } else {
                        for (FileInfo mTFileInfo : selectData)
                            isSuessValue = resetAllData(mTFileInfo) || isSuessValue;
                    }
                    if (isSuessValue) {
                        mContext.sendBroadcast(new Intent(AppConfig.UPDATEFILEORDIR));
                    }
                    break;
                //全选功能
                case R.id.menu_sleelctall:
                case R.id.menu_sleelctall_data:
                    // With anything selected the callback gets false and clears the selection;
                    // otherwise it gets true and selects all. setStatus then shows whichever bar
                    // the global flag now calls for.
                    boolean isAllSelector = mTitleView.indexSelectSize() > 0;
                    mUpdateRecycleData.updateRecycleData(!isAllSelector, true);
                    mTitleView.setStatus();
                    break;
                //添加收藏
                case R.id.menu_shouc:
                    // A collected file is removed by path and any other file is inserted; a
                    // positive row count counts as success and triggers the reload broadcast.
                    if (oneFileInfo.isCollectionSuccess || oneFileInfo.isCollection) {
                        if (mCollection.deleteFile(oneFileInfo.filePath) > 0) {
                            mContext.sendBroadcast(new Intent(AppConfig.UPDATEFILEORDIR));
                            ToastUtils.showToast("Success");
                        } else
                            ToastUtils.showToast("Failure");
                    } else {
                        if (mCollection.insertOrUpdateData(oneFileInfo) > 0) {
                            mContext.sendBroadcast(new Intent(AppConfig.UPDATEFILEORDIR));
                            ToastUtils.showToast("Success");
                        } else ToastUtils.showToast("Collection Failure");
                    }
                    break;
                //文件分享
                case R.id.menu_fenxinag:
                    // Only text is shared: fileName, then fileDisplayName if that is empty, then
                    // the package name.
                    String mText = oneFileInfo.fileName;
                    if (TextUtils.isEmpty(mText))
                        mText = oneFileInfo.fileDisplayName;

                    if (TextUtils.isEmpty(mText))
                        mText = mContext.getPackageName();

                    Intent mIntent = new Intent(Intent.ACTION_SEND);
                    mIntent.setType("text/plain");
                    mIntent.putExtra(Intent.EXTRA_TEXT, mText);
                    mContext.startActivity(Intent.createChooser(mIntent, mContext.getResources().getString(R.string.main_shareIt)));
                    break;
                // 重命名功能
                case R.id.menu_rename:
                    mRenameDialog.setFileMessageInfo(oneFileInfo);
                    mRenameDialog.show();
                    break;
                // 删除文件
                case R.id.menu_delete:
                case R.id.menu_delete_data:
                    mDeleteFileDialog.setFileInfoMessage(oneFileInfo);
                    mDeleteFileDialog.show();
                    break;
                //显示文件属性
                case R.id.menu_shuxing:
                case R.id.menu_shuxing_data:
                    mFileMessage.setFileMessageInfo(oneFileInfo);
                    mFileMessage.show();
                    break;
                case R.id.menu_open:
                    // Directories open only when the host is FileListActivity, and otherwise
                    // nothing happens. Files go to IntentBuilder.viewFile, and a missing handler
                    // shows a toast.
                    if (oneFileInfo.IsDir) {

                        if (mContext instanceof FileListActivity) {
                            ((FileListActivity) mContext).openFileOrDir(oneFileInfo);
                        }
                    } else {
                        try {
                            IntentBuilder.viewFile(mContext, oneFileInfo.filePath);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            ToastUtils.showToast("No Application Found");
                        }
                    }


                    break;
            }
            // Every action dismisses the popup, including the ones that have just opened a dialog.
            dismiss();
        }
    };

    /**
     * 重命名文件
     *
     * @param mInfo
     * @return
     */
    private boolean resetAllData(FileInfo mInfo) {
        boolean isSuessValue = false;
        // Media items get their DISPLAY_NAME written back through the content resolver, matched on
        // _ID with dbId; an item without a fileUri counts as a failure.
        if (mInfo.isMainItemFile) {//媒体文件，直接数据库进行重置
            if (mInfo.fileUri != null) {
                ContentValues mValues = new ContentValues();
                mValues.put(MediaStore.MediaColumns.DISPLAY_NAME, mInfo.fileDisplayName);
                int updateValue = resolver.update(mInfo.fileUri, mValues, MediaStore.MediaColumns._ID + " =? ", new String[]{String.valueOf(mInfo.dbId)});
                if (updateValue > 0) isSuessValue = true;
            }
        } else {
            // Other files are renamed back from a dot-prefixed copy in the same directory.
            // Example: fileName b.txt gives .b.txt next to filePath, and that file is renamed to
            // filePath.
            String beferFile = Util.makePath(Util.getPathFromFilepath(mInfo.filePath), "." + mInfo.fileName);
            isSuessValue = Util.renameFile(beferFile, mInfo.filePath);
        }
        // Only a successful restore removes the file's record from the delete table.
        if (isSuessValue)
            DataBase.getInstance().getDeleteTable().deleteFile(mInfo.filePath);
        return isSuessValue;
    }

    /**
     * 初始化PopWindows
     */
    private void initPopWindow() {
        setContentView(layoutView);
        // Width is a third of the screen width; height follows the content.
        width = ScreenUtils.getScreenWidth(mContext) / 3;
        setWidth(width);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // With focus the popup takes key events such as back.
        setFocusable(true);// 设置PopupWindow可获得焦点
        setOutsideTouchable(true);// 设置PopupWindow可触摸
        // A bitmap-less BitmapDrawable draws nothing but gives the window a background, which lets
        // outside touches dismiss the popup.
        Drawable mDraw = new BitmapDrawable(MyApplication.getInstance().getResources(), (Bitmap) null);
        setBackgroundDrawable(mDraw);
        setOutsideTouchable(true);

    }

}
