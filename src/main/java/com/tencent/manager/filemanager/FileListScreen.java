package com.tencent.manager.filemanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.tencent.manager.filemanager.applications.AppConfig;
import com.tencent.manager.filemanager.applications.MyApplication;
import com.tencent.manager.filemanager.fileexplorer.FileInfo;
import com.tencent.manager.filemanager.filemanagertask.IFileManagerContent;
import com.tencent.manager.filemanager.localfilefragments.LocalRecycleAdapter;
import com.tencent.manager.filemanager.widgets.LeftMenuView;
import com.tencent.manager.filemanager.widgets.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * What the category list and the file browser share: the title bar, the drawer, the file list
 * with its empty state, and searching the list through the title's search field.
 */
class FileListScreen {

    final DrawerLayout drawerLayout;
    final TitleView titleView;
    final LeftMenuView leftMenuView;
    final RecyclerView recyclerView;
    final LocalRecycleAdapter adapter;
    /**
     * The rows shown: the whole list, or the matches of a search.
     */
    final List<FileInfo> showData = new ArrayList<>();
    private final List<FileInfo> mAllData = new ArrayList<>();
    private final View mEmptyView;
    private IFileManagerContent.IPresenter mPresenter;
    private String mSearchKey = "";
    private final Activity mActivity;
    private BroadcastReceiver mReceiver;

    FileListScreen(Activity activity) {
        mActivity = activity;
        // Edit mode is one flag for the whole app; a list screen starts out of it.
        AppConfig.FILELISTISEDIT = false;
        drawerLayout = activity.findViewById(R.id.drawer_layout);
        titleView = new TitleView(activity.findViewById(R.id.title_view), drawerLayout, activity);
        titleView.setGoHomeStatus(true);
        leftMenuView = new LeftMenuView(activity.findViewById(R.id.left_menu_views), drawerLayout, activity);
        recyclerView = activity.findViewById(R.id.file_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new LocalRecycleAdapter(activity, showData, titleView);
        recyclerView.setAdapter(adapter);
        mEmptyView = activity.findViewById(R.id.empty_view);
        titleView.getSearchEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSearchKey = s.toString();
                if (isSearching()) {
                    mPresenter.searchFileOrDirData(new ArrayList<>(mAllData), mSearchKey);
                } else {
                    showAll();
                }
            }
        });
    }

    void setPresenter(IFileManagerContent.IPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * A changed file (rename, delete, restore, favourite) ends edit mode and reloads the list; a
     * closed or cleared search shows the whole list again.
     */
    void listenForChanges(final Runnable reload) {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AppConfig.UPDATEFILEORDIR.equals(intent.getAction())) {
                    leaveEditMode();
                    reload.run();
                } else {
                    showAll();
                }
            }
        };
        IntentFilter filter = new IntentFilter(AppConfig.UPDATEFILEORDIR);
        filter.addAction(AppConfig.UPDATESEARCHDATA);
        mActivity.registerReceiver(mReceiver, filter);
    }

    void stopListening() {
        mActivity.unregisterReceiver(mReceiver);
    }

    boolean isSearching() {
        return !TextUtils.isEmpty(mSearchKey);
    }

    int firstVisiblePosition() {
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * A loaded list, or with append a further page; a search going on is run again over it.
     */
    void showList(List<FileInfo> list, boolean append) {
        if (!append) {
            mAllData.clear();
        }
        if (list != null) {
            mAllData.addAll(list);
        }
        if (isSearching()) {
            mPresenter.searchFileOrDirData(new ArrayList<>(mAllData), mSearchKey);
        } else {
            showAll();
        }
    }

    /**
     * Ends a search: the whole list again, with no highlight.
     */
    void showAll() {
        mSearchKey = "";
        for (FileInfo info : mAllData) {
            info.searchKeyBeginPosition = -1;
        }
        show(mAllData);
    }

    /**
     * Search results come from the presenter's thread.
     */
    void postSearchResult(final List<FileInfo> list) {
        MyApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isSearching()) {
                    show(list);
                }
            }
        });
    }

    private void show(List<FileInfo> list) {
        if (list != showData) {
            showData.clear();
            showData.addAll(list);
        }
        adapter.notifyDataSetChanged();
        mEmptyView.setVisibility(showData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The rows chosen in edit mode are gone once the list reloads.
     */
    private void leaveEditMode() {
        AppConfig.FILELISTISEDIT = false;
        titleView.setListDataEmpty();
        titleView.setStatus();
    }
}
