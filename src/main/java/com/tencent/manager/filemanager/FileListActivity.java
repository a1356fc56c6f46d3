/*
 * Browses folders from AppConfig.DEFAULTBASEPATH downward. A folder tap, a back press, a created
 * folder or a broadcast change all end in loadPath, which records the path, shows it as the title
 * and asks ClassDataImpl for that folder's rows. The rows come back through
 * loadFileListLoadSuccess or loadFileListLoadFail, which post to the main thread and hand the rows
 * to FileListScreen; that class also runs search and the empty view. mCurrentPath is the state
 * they share: the create dialog, the reload after a change and the back step all read it. initData
 * relies on the mScreen that initView builds. onDestroy unregisters the receiver, cancels the
 * dialog's countdown and ends the presenter's thread.
 */
package com.tencent.manager.filemanager;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.li.base.base.BaseActivity;
import com.tencent.manager.filemanager.applications.AppConfig;
import com.tencent.manager.filemanager.applications.MyApplication;
import com.tencent.manager.filemanager.fileexplorer.FileInfo;
import com.tencent.manager.filemanager.fileexplorer.Util;
import com.tencent.manager.filemanager.filemanagertask.ClassDataImpl;
import com.tencent.manager.filemanager.filemanagertask.IFileManagerContent;
import com.tencent.manager.filemanager.localfilefragments.LocalRecycleAdapter;
import com.tencent.manager.filemanager.mainloads.ICreateDirOrFile;
import com.tencent.manager.filemanager.widgets.CreateDirDialog;

import java.util.List;

/**
 * The file browser: the folders and files of external storage, from AppConfig.DEFAULTBASEPATH
 * down.
 */
public class FileListActivity extends BaseActivity implements IFileManagerContent.IView, ICreateDirOrFile {

    private FileListScreen mScreen;
    private ClassDataImpl mPresenter;
    private CreateDirDialog mCreateDirDialog;
    /**
     * The folder on screen. It is null until initData loads the start folder, and every loadPath
     * call replaces it.
     */
    private String mCurrentPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_list;
    }

    @Override
    public void initView() {
        mScreen = new FileListScreen(this);
        mScreen.adapter.setOnItemClickListener(new LocalRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // showData holds the rows on screen. During a search, position therefore indexes
                // the matches and not the whole folder.
                openFileOrDir(mScreen.showData.get(position));
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });
        mCreateDirDialog = new CreateDirDialog(this, this);
        findViewById(R.id.add_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is handed over at each open, because the folder shown can change after
                // the dialog was built.
                mCreateDirDialog.setCurrentPath(mCurrentPath);
                mCreateDirDialog.show();
            }
        });
    }

    @Override
    public void initData() {
        mPresenter = new ClassDataImpl(this);
        mScreen.setPresenter(mPresenter);
        mScreen.listenForChanges(new Runnable() {
            @Override
            public void run() {
                // A broadcast change reloads the folder now shown, not the start folder.
                loadPath(mCurrentPath);
            }
        });
        loadPath(AppConfig.DEFAULTBASEPATH);
    }

    /**
     * Enters a folder, or opens a file.
     */
    public void openFileOrDir(FileInfo info) {
        if (info.IsDir) {
            loadPath(info.filePath);
        } else {
            OpenFileListener.openFile(info);
        }
    }

    private void loadPath(String path) {
        mCurrentPath = path;
        mScreen.titleView.getTitleName().setText(path);
        // The first visible row is sent along and returns as scrollPosition in
        // loadFileListLoadSuccess.
        mPresenter.loadFileListDataForPath(path, mScreen.firstVisiblePosition());
    }

    @Override
    public void onBackPressed() {
        // Only at the start folder does back leave the activity. From deeper folders it climbs one
        // level.
        if (AppConfig.DEFAULTBASEPATH.equals(mCurrentPath)) {
            super.onBackPressed();
            return;
        }
        String parent = Util.getPathFromFilepath(mCurrentPath);
        // The start folder is named with its trailing "/", as ClassDataImpl saw it going in.
        loadPath(AppConfig.DEFAULTBASEPATH.equals(parent + AppConfig.DEFAULTEND) ? AppConfig.DEFAULTBASEPATH : parent);
    }

    @Override
    public void createDirOrFileSuccess(String path) {
        // Reloading the current folder makes the new entry appear in the list.
        loadPath(mCurrentPath);
    }

    @Override
    public void loadFileListLoadSuccess(final List<FileInfo> list, final int scrollPosition) {
        // The post moves the list and scroll work onto the main thread.
        MyApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // showList with append false replaces the folder's rows.
                // scrollToPositionWithOffset with offset 0 then puts row scrollPosition at the
                // top.
                mScreen.showList(list, false);
                ((LinearLayoutManager) mScreen.recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
            }
        });
    }

    @Override
    public void loadFileListLoadFail(int scrollPosition) {
        MyApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Null clears every row, so the empty view shows.
                mScreen.showList(null, false);
            }
        });
    }

    /**
     * This screen only asks for folder listings, so the category-page callbacks stay empty.
     */
    @Override
    public void loadFileClassMessageSuccess(List<FileInfo> list, boolean isNextPage) {
    }

    @Override
    public void loadFileClassMessageFail(boolean isNextPage) {
    }

    @Override
    public void loadSearchDataSuccess(List<FileInfo> list) {
        // postSearchResult does its own posting and drops results that arrive after the search has
        // ended.
        mScreen.postSearchResult(list);
    }

    @Override
    protected void onDestroy() {
        // stopListening must come before the activity is gone, since the receiver was registered
        // on it.
        mScreen.stopListening();
        mCreateDirDialog.cancelCountDown();
        mPresenter.onDestroyThread();
        super.onDestroy();
    }
}
