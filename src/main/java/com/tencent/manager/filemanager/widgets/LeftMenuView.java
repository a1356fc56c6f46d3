/*
 * Builds and runs the content of a drawer's side menu: a list of rows read from a string array and
 * shown in a RecyclerView. Tapping a row opens a store page, an email chooser, a share chooser, a
 * file category screen, a file list or a storage screen, then closes the drawer. The constructor
 * wires the back button and the list, then initData loads the row texts and the category entities
 * on a background executor and posts the rows to the main thread. Row positions in the click
 * switch are fixed numbers, so they must stay in step with the order of the string array and with
 * the header rows marked while loading.
 */
package com.tencent.manager.filemanager.widgets;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.manager.filemanager.FileListActivity;
import com.tencent.manager.filemanager.MainFileItemActivity;
import com.tencent.manager.filemanager.R;
import com.tencent.manager.filemanager.StoreDataActivity;
import com.tencent.manager.filemanager.applications.MyApplication;
import com.tencent.manager.filemanager.fileexplorer.Util;
import com.tencent.manager.filemanager.filemanagertask.ClassListEntity;
import com.tencent.manager.filemanager.leftmenuview.LeftMenuEntity;
import com.tencent.manager.filemanager.leftmenuview.LeftMenuRecycleAdapter;
import com.tencent.manager.filemanager.utils.ExecutorThread;
import com.tencent.manager.filemanager.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public  class LeftMenuView {
    private View mRootView;
    private Activity mContext;
    private RecyclerView mRecyclerView;
    private DrawerLayout mDrawerLayout;
    private LeftMenuRecycleAdapter mLeftMenuRecycleAdapter;
    /**
     * The list the adapter was built on; it is only cleared and refilled, never replaced, so the
     * adapter keeps seeing the same object.
     */
    private List<LeftMenuEntity> mMenuListData;
    private ExecutorService mExecutor;
    /**
     * Built once and reused for every category click; each click overwrites the same two extras.
     */
    private Intent mMainFileItemItent;
    private Intent mFileListIntent;
    /**
     * 构建适配器所需要的数据
     */
    private List<ClassListEntity> mAdapterBuildList;

    public LeftMenuView(View rootView, DrawerLayout layout, Activity context) {
        mRootView = rootView;
        mDrawerLayout = layout;
        mContext = context;

        // initView must run first because initData uses mRecyclerView, and mExecutor must be set
        // before initData submits its loading task.
        initView();
        mExecutor = ExecutorThread.getExecutorThread().getExecutorService();
        initData();

        mMainFileItemItent = new Intent(context, MainFileItemActivity.class);
        mFileListIntent = new Intent(context, FileListActivity.class);
    }

    private void initView() {
        mRootView.findViewById(R.id.left_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
            }
        });
        mRecyclerView = mRootView.findViewById(R.id.left_menu_view);
    }

    /**
     * 设置选择项的position
     *
     * @param position
     */

    public void setCheckIndexSelect(int position) {
        // Negative positions are ignored. Afterwards the chosen row is the only one with isSelect
        // false and every other row has it true; the caller must notify the adapter for the rows
        // to redraw.
        if (position >= 0) {
            for (int i = 0; i < mMenuListData.size(); i++) {
                LeftMenuEntity entity = mMenuListData.get(i);
                if (position == i) {
                    entity.isSelect = false;
                } else {
                    entity.isSelect = true;
                }
            }
            mRecyclerView.scrollToPosition(position);
        }
    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mMenuListData = new ArrayList<>();
        mLeftMenuRecycleAdapter = new LeftMenuRecycleAdapter(mMenuListData, mContext);
        mRecyclerView.setAdapter(mLeftMenuRecycleAdapter);
        mLeftMenuRecycleAdapter.setOnItemClickListener(new LeftMenuRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                setCheckIndexSelect(position);
                mLeftMenuRecycleAdapter.notifyDataSetChanged();

                // Positions 0, 5, 15 and 17 have no case and fall to the default; they are the
                // rows given indexType 0 while loading.
                switch (position) {
                    /**
                     * 不同点击条目 进行不同跳转
                     */
                    case 1: {
                        // Opens the app's own page through the market scheme; if no installed app
                        // handles it, ActivityNotFoundException is caught and a toast is shown
                        // instead.
                        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                        Intent rate = new Intent(Intent.ACTION_VIEW, uri);
                        rate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            mContext.startActivity(rate);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showToast("No Application Found");
                        }
                    }
                    break;
                    case 2: {
                        Uri uri = Uri.parse(mContext.getResources().getString(R.string.mail_to));
                        String[] email = {mContext.getResources().getString(R.string.email)};
                        // SENDTO with the mail_to URI limits the chooser to apps that handle that
                        // scheme; the address from R.string.email is passed as CC.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra(Intent.EXTRA_CC, email);
                        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.your_subject));
                        intent.putExtra(Intent.EXTRA_TEXT, " ");
                        mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.select_a_application)));
                    }
                    break;
                    case 3:
                        // Only shows a toast; nothing is cleaned here.
                        ToastUtils.showToast("Clean Success");
                        break;
                    case 4: {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                        mContext.startActivity(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.main_shareIt)));
                    }
                    break;
                    /**
                     * 分类条目 视频音频图片和其他文件
                     */
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14: {
                        // Maps rows 6 to 14 onto indices 0 to 8 of mAdapterBuildList; for example
                        // a tap on row 7 gives index 1, the entry built with the video content
                        // URI. The list is filled before the rows are posted, so it is ready by
                        // the time any row can be tapped.
                        int index = position - 6;
                        mMainFileItemItent.putExtra("indexposition", position);
                        mMainFileItemItent.putExtra("class_entity", mAdapterBuildList.get(index));
                        mContext.startActivity(mMainFileItemItent);
                    }
                    break;
                    case 16:
                        /**
                         * 文件列表
                         */
                        mContext.startActivity(mFileListIntent);
                        break;
                    case 18: {
                        Intent i = new Intent(mContext, StoreDataActivity.class);
                        mContext.startActivity(i);
                    }
                    break;
                    default:
                        break;
                }
                // Runs after every branch, including the default, so any tap closes the drawer.
                mDrawerLayout.closeDrawers();
            }
        });

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread. The rows are built in a list of their own and only
                // put into the adapter's list on the main thread, in the post at the end.
                String[] stringArray = MyApplication.getInstance().getResources().getStringArray(R.array.left_menu_text_item);
                final List<LeftMenuEntity> menuListData = new ArrayList<>();
                // count is one-based, so the rows at list positions 0, 5, 15 and 17 get indexType
                // 0 and every other row gets type 1.
                int count = 1;
                for (String s : stringArray) {
                    LeftMenuEntity entity = new LeftMenuEntity();
                    if (1 == count
                            || 6 == count
                            || 16 == count
                            || 18 == count) {
                        entity.indexType = 0;
                    } else {
                        entity.indexType = 1;
                    }
                    // Every row starts with isSelect true, the state setCheckIndexSelect gives to
                    // rows that are not chosen.
                    entity.isSelect = true;
                    entity.menuText = s;
                    menuListData.add(entity);
                    count++;
                }
                if (mAdapterBuildList == null) {
                    mAdapterBuildList = new ArrayList<>();
                }
                String[] textArrays = MyApplication.getInstance().getResources().getStringArray(R.array.gridview_text);
                for (int i = 0; i < textArrays.length; i++) {
                    ClassListEntity entity1 = new ClassListEntity();
                    entity1.classListName = textArrays[i];
                    // The i-th text is paired with the i-th FileType constant, so the
                    // gridview_text array must follow the enum's order and not be longer than it.
                    entity1.fileType = Util.FileType.values()[i];
                    /**
                     * 对收藏和回收站单独处理
                     */
                    if (7 == i) {
                        entity1.fileUriForIntent = "";
                        entity1.isColletion = true;
                    } else if (8 == i) {
                        entity1.fileUriForIntent = "";
                        entity1.isDelete = true;
                    } else {
                        // Indices 7 and 8 are flagged and get an empty URI instead; the others
                        // take their MediaStore URI from getContentUriByCategory.
                        entity1.fileUriForIntent = getContentUriByCategory(i).toString();
                    }
                    mAdapterBuildList.add(entity1);
                }
                // The adapter's list is changed and the adapter notified on the main thread, hence
                // the post.
                MyApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Clear then addAll keeps the same list object the adapter holds, and this
                        // runs on the main thread before the adapter is notified.
                        mMenuListData.clear();
                        mMenuListData.addAll(menuListData);
                        mLeftMenuRecycleAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    // 0 图片, 1 视频, 2 音频, 3-6 其他文件类型
    private Uri getContentUriByCategory(int category) {
        // Categories outside 0 to 6 match no case and leave uri null.
        Uri uri = null;
        switch (category) {
            case 0:
                uri = MediaStore.Images.Media.getContentUri("external");
                break;
            case 1:
                uri = MediaStore.Video.Media.getContentUri("external");
                break;
            case 2:
                uri = MediaStore.Audio.Media.getContentUri("external");
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                // Categories 3 to 6 share the general files URI, so their entities differ only by
                // name and fileType, not by URI.
                uri = MediaStore.Files.getContentUri("external");
                break;
        }
        return uri;
    }
}
