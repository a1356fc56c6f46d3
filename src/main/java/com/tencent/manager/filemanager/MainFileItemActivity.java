/*
 * Lists one category's files, chosen by the ClassListEntity in the intent. load asks ClassDataImpl
 * for a page of MediaStore rows, or for the whole favourites or recycle bin. Answers arrive
 * through loadFileClassMessageSuccess or loadFileClassMessageFail, which post to the main thread,
 * clear mIsLoading and hand the rows to FileListScreen, appending for later pages. mIsLoading and
 * mHasMore gate the scroll listener: another page is asked for only when the last row is visible,
 * no request is out, more may exist and no search is showing. A broadcast change starts again from
 * the first page.
 */
package com.tencent.manager.filemanager;

import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.li.base.base.BaseActivity;
import com.tencent.manager.filemanager.applications.MyApplication;
import com.tencent.manager.filemanager.fileexplorer.FileInfo;
import com.tencent.manager.filemanager.filemanagertask.ClassDataImpl;
import com.tencent.manager.filemanager.filemanagertask.ClassListEntity;
import com.tencent.manager.filemanager.filemanagertask.IFileManagerContent;

import java.util.List;

/**
 * One category's files: MediaStore rows a page at a time, or the favourites, or the recycle bin.
 */
public class MainFileItemActivity extends BaseActivity implements IFileManagerContent.IView {

    /**
     * Read in initView. initData relies on it being set there.
     */
    private ClassListEntity mClassEntity;
    /**
     * Null when the entity has an empty or absent URI string.
     */
    private Uri mFileUri;
    private FileListScreen mScreen;
    private ClassDataImpl mPresenter;
    private boolean mIsLoading;
    /**
     * Set by loadFirstPage. Only a failed load clears it, so paging stops at the first failure.
     */
    private boolean mHasMore;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_file_item;
    }

    @Override
    public void initView() {
        mClassEntity = (ClassListEntity) getIntent().getSerializableExtra("class_entity");
        // -1 when the caller sent no index.
        final int indexPosition = getIntent().getIntExtra("indexposition", -1);
        mScreen = new FileListScreen(this);
        mScreen.titleView.getTitleName().setText(mClassEntity.classListName);
        mScreen.adapter.setOnItemClickListener(new OpenFileListener(mScreen.showData));
        mScreen.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Marks this category in the drawer on every open and refreshes the menu's list.
                mScreen.leftMenuView.setCheckIndexSelect(indexPosition);
                ((RecyclerView) drawerView.findViewById(R.id.left_menu_view)).getAdapter().notifyDataSetChanged();
            }
        });
        mScreen.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Example: with 20 rows, a last visible index of 19 equals the count minus 1 and
                // asks for the next page.
                if (mHasMore && !mIsLoading && !mScreen.isSearching()
                        && last == recyclerView.getAdapter().getItemCount() - 1) {
                    // The loading row appears before the request, and both answer callbacks remove
                    // it.
                    mScreen.adapter.loadingMore(true);
                    load(true);
                }
            }
        });
    }

    @Override
    public void initData() {
        mFileUri = TextUtils.isEmpty(mClassEntity.fileUriForIntent) ? null : Uri.parse(mClassEntity.fileUriForIntent);
        mPresenter = new ClassDataImpl(this);
        mScreen.setPresenter(mPresenter);
        mScreen.listenForChanges(new Runnable() {
            @Override
            public void run() {
                // A change reloads from the first page, and its answer replaces the whole list.
                loadFirstPage();
            }
        });
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Favourites and the recycle bin come whole; only MediaStore rows come in pages.
        mHasMore = !mClassEntity.isColletion && !mClassEntity.isDelete;
        load(false);
    }

    private void load(boolean isNextPage) {
        // Until its answer comes, no further page is asked for.
        mIsLoading = true;
        // isNextPage tells the presenter whether to continue from the last page or start over.
        mPresenter.loadClassFileListDataForPath(mFileUri, mClassEntity.fileType, isNextPage,
                mClassEntity.isColletion, mClassEntity.isDelete);
    }

    @Override
    public void loadFileClassMessageSuccess(final List<FileInfo> list, final boolean isNextPage) {
        MyApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mIsLoading = false;
                mScreen.adapter.loadingMore(false);
                // A next page appends to the rows; a first page replaces them. A running search is
                // run again over the result.
                mScreen.showList(list, isNextPage);
            }
        });
    }

    @Override
    public void loadFileClassMessageFail(final boolean isNextPage) {
        MyApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mIsLoading = false;
                // After any failure no further page is asked for until loadFirstPage runs again.
                mHasMore = false;
                mScreen.adapter.loadingMore(false);
                // A failed later page keeps the rows already shown. A failed first page empties
                // the list.
                if (!isNextPage) {
                    mScreen.showList(null, false);
                }
            }
        });
    }

    /**
     * This screen asks only for category pages, so the folder callbacks stay empty.
     */
    @Override
    public void loadFileListLoadSuccess(List<FileInfo> list, int scrollPosition) {
    }

    @Override
    public void loadFileListLoadFail(int scrollPosition) {
    }

    @Override
    public void loadSearchDataSuccess(List<FileInfo> list) {
        mScreen.postSearchResult(list);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and ends the presenter's thread before the activity goes.
        mScreen.stopListening();
        mPresenter.onDestroyThread();
        super.onDestroy();
    }
}
