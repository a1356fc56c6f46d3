/*
 * Drives a title bar that switches between a normal menu bar, an edit bar for multi-selection and
 * a search panel. It keeps the list of selected FileInfo items, which callers change through
 * updateSelectList and sleectorCancleAllData, and it shows the count in the edit bar's label.
 * Which bar is visible depends on the global AppConfig.FILELISTISEDIT flag, read by setStatus.
 * Clicks on every bar button go to one onClick switch. Delete opens a reused DeleteFileDialog and
 * the result is broadcast. The search field is focusable only while the soft keyboard is up.
 */
package com.tencent.manager.filemanager.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.manager.filemanager.MainActivity;
import com.tencent.manager.filemanager.R;
import com.tencent.manager.filemanager.applications.AppConfig;
import com.tencent.manager.filemanager.applications.MyApplication;
import com.tencent.manager.filemanager.fileexplorer.FileInfo;
import com.tencent.manager.filemanager.mainloads.UpdateRecycleData;
import com.tencent.manager.filemanager.utils.KeyboardUtils;
import com.tencent.manager.filemanager.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TitleView implements View.OnClickListener {
    private View mRootView;
    private View mEditView;
    private View mMenuView;
    private TextView mTitleName;
    private View mHomeImage;
    private View mSearchView;
    private Context mContext;
    private View mSearchCleanView;// 搜索窗口的清楚按钮

    private DeleteFileDialog mDeleteFileDialog;

    private TextView mSelectTextViews;

    private DrawerLayout mDrawerLayout;

    /**
     * Created on the first call to sleectorCancleAllData or updateSelectList, so it is null before
     * then and getSelectData can return null.
     */
    private List<FileInfo> mSelectInfoList;

    private EditText mEditText;// 搜索窗口的搜索view

    private View mSearchLayout;// 搜索窗口的搜索

    /**
     * Optional callback used when leaving edit mode; onClick checks it for null.
     */
    private UpdateRecycleData mUpdateRecycleData;

    public void setUpdateRecycleData(UpdateRecycleData mUpdateRecycleData) {
        this.mUpdateRecycleData = mUpdateRecycleData;
    }

    /**
     * The context must be an Activity, because initView and the dialog cast it to one; any other
     * Context throws ClassCastException.
     */
    public TitleView(View view, DrawerLayout drawerLayout, Context context) {
        mRootView = view;
        this.mDrawerLayout = drawerLayout;
        this.mContext = context;
        initView();
        // One dialog is built here and reused for every delete from the edit bar; onClick refills
        // it with the current selection before each show.
        mDeleteFileDialog = new DeleteFileDialog((Activity) mContext, new DeleteFileDialog.DeleteFileBacks() {
            @Override
            public void deleteBack(boolean deleteIsSuess) {
                // On success the AppConfig.UPDATEFILEORDIR broadcast lets listening lists
                // reload.
                if (deleteIsSuess) {
                    mContext.sendBroadcast(new Intent(AppConfig.UPDATEFILEORDIR));
                    ToastUtils.showToast("Delete Success");
                } else {
                    ToastUtils.showToast("Delete Fail");
                }
            }
        });
    }

    private void initView() {
        mEditView = mRootView.findViewById(R.id.eidt_root_views);
        mMenuView = mRootView.findViewById(R.id.menu_root_views);
        mTitleName = mRootView.findViewById(R.id.title_text);
        mHomeImage = mRootView.findViewById(R.id.go_home);
        mRootView.findViewById(R.id.show_menu).setOnClickListener(this);
        mSearchView = mRootView.findViewById(R.id.search_view);
        mSearchView.setOnClickListener(this);
        mSearchLayout = mRootView.findViewById(R.id.search_layout);
        mHomeImage.setOnClickListener(this);
        // 编辑页面的相关按钮
        mRootView.findViewById(R.id.edit_left_back).setOnClickListener(this);
        mSelectTextViews = mRootView.findViewById(R.id.select_text);
        mRootView.findViewById(R.id.edit_delete_btn).setOnClickListener(this);
        // 搜索窗口的相关按钮
        mRootView.findViewById(R.id.search_backs).setOnClickListener(this);
        mEditText = mRootView.findViewById(R.id.edit_texts);
        mSearchCleanView = mRootView.findViewById(R.id.clean_buttons);
        mSearchCleanView.setOnClickListener(this);
        // Tapping the field has to switch focusability back on first, because hideFou leaves it
        // non-focusable and a tap alone would not focus it.
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFou();
                KeyboardUtils.showKeyboard(mEditText);
            }
        });
        // 软键盘显示监听
        new SoftKeyboardStateHelper((Activity) mContext);
        // When the listener reports the keyboard shown or hidden, the field gains or loses
        // focusability, so it holds focus only while typing is possible.
        SoftKeyboardStateHelper.setListener((Activity) mContext, new SoftKeyboardStateHelper.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                showFou();
            }

            @Override
            public void keyBoardHide(int height) {
                hideFou();
            }
        });
        // Start unfocused so the search field does not take focus when the screen opens.
        hideFou();
    }

    public EditText getSearchEditText() {
        return mEditText;
    }

    public View getCleanView() {
        return mSearchCleanView;
    }

    /**
     * 设置显示的状态
     */
    public void setStatus() {
        // The edit bar and the menu bar are never visible together; the global flag decides which
        // one shows.
        if (AppConfig.FILELISTISEDIT) {
            mEditView.setVisibility(View.VISIBLE);
            mMenuView.setVisibility(View.GONE);
        } else {
            mEditView.setVisibility(View.GONE);
            mMenuView.setVisibility(View.VISIBLE);
        }
    }

    public List<FileInfo> getSelectData() {
        return mSelectInfoList;
    }

    public void setListDataEmpty() {
        // Nothing happens when the selection is null or already empty. The label is reset only in
        // edit mode, so outside it the old text stays.
        if (mSelectInfoList != null && mSelectInfoList.size() > 0) {
            mSelectInfoList.clear();
            if (AppConfig.FILELISTISEDIT)
                mSelectTextViews.setText("Not Item Choice");
        }
    }

    /**
     * 获取选择的文件个数
     *
     * @return
     */
    public int indexSelectSize() {
        if (mSelectInfoList == null) {
            return 0;
        }
        return mSelectInfoList.size();
    }

    /**
     * 全选则更新集合数据
     *
     * @param listDatas
     * @param isAllSelector
     * @param isEdit
     */
    public void sleectorCancleAllData(List<FileInfo> listDatas, boolean isAllSelector, boolean isEdit) {
        // Sets the global edit flag to isAllSelector, so select-all enters edit mode and cancel
        // leaves it. With isAllSelector and isEdit the selection is replaced by listDatas; without
        // isEdit listDatas is appended. Cancelling clears everything when isEdit is set and
        // otherwise removes only listDatas' items. A null or empty listDatas leaves the selection
        // as it was. Example: 3 selected, select-all with isEdit over 5 items gives "5 Item
        // Choice".
        if (mSelectInfoList == null) mSelectInfoList = new ArrayList<>();
        AppConfig.FILELISTISEDIT = isAllSelector;
        if (listDatas != null && listDatas.size() > 0) {
            if (isAllSelector) {//全选/取消全选
                if (isEdit) {
                    mSelectInfoList.clear();
                }
                mSelectInfoList.addAll(listDatas);
            } else {
                if (isEdit) {
                    mSelectInfoList.clear();
                } else {
                    mSelectInfoList.removeAll(listDatas);
                }
            }
        }
        // The label is rewritten only when something is still selected; after a cancel that
        // empties the list it keeps its previous text.
        if (mSelectInfoList.size() > 0) {
            String selectNum = mSelectInfoList.size() + " Item Choice";
            mSelectTextViews.setText(selectNum);
        }
    }

    /**
     * 更新选择了的文件
     *
     * @param fileInfo
     * @param isAdd
     * @return
     */
    public boolean updateSelectList(FileInfo fileInfo, boolean isAdd) {
        // Removal uses List.remove(Object), so only the first element equal to fileInfo is taken
        // out. Example: one item selected, remove it, and the label reads "Not Item Choice" and
        // the method returns false.
        if (mSelectInfoList == null) {
            mSelectInfoList = new ArrayList<>();
        }
        if (isAdd) {
            mSelectInfoList.add(fileInfo);
        } else {
            mSelectInfoList.remove(fileInfo);
        }
        boolean isHasList = true;
        String selectNum;
        if (mSelectInfoList.size() == 0) {
            selectNum = "Not Item Choice";
            isHasList = false;
        } else {
            selectNum = mSelectInfoList.size() + " Item Choice";
        }
        mSelectTextViews.setText(selectNum);
        return isHasList;
    }

    /**
     * 展位是home界面还是其他界面
     *
     * @param isHome
     */
    public void setGoHomeStatus(boolean isHome) {
        if (isHome) {
            mHomeImage.setVisibility(View.VISIBLE);
        } else {
            mHomeImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置搜索按钮状态
     *
     * @param isShow
     */
    public void setSearchStatus(boolean isShow) {
        if (isShow) {
            mSearchView.setVisibility(View.VISIBLE);
        } else {
            mSearchView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取标题内容
     *
     * @return
     */
    public TextView getTitleName() {
        return mTitleName;
    }

    public View getHomeView() {
        return mHomeImage;
    }

    /**
     * 隐藏搜索窗口
     */
    public void setGoneSearchView() {
        // The panel hides at once, but the keyboard hide is posted 200 ms later on the
        // application's main handler instead of running inline.
        mSearchLayout.setVisibility(View.GONE);
        // 隐藏软键盘
        MyApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideIME(mEditView);
            }
        }, 200);
    }

    /**
     * Both focusable flags are turned off before clearFocus, so the field cannot take focus back
     * by touch until showFou runs.
     */
    public void hideFou() {
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.clearFocus();
    }

    public void showFou() {
        // Focusability must be restored before requestFocus, since Android refuses focus to a
        // non-focusable view.
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 搜索按钮
            case R.id.search_view:
                // Opening search enables focus, raises the keyboard, clears the previous query and
                // then shows the panel.
                showFou();
                KeyboardUtils.showKeyboard(mEditText);
                mEditText.setText("");
                mSearchLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.go_home:
                Intent intent = new Intent(mContext, MainActivity.class);
                // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
                // stacking a new one; the current activity is then finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intent);
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                break;
            case R.id.show_menu:
                // Without a drawer the click does nothing.
                if (mDrawerLayout == null) return;
                mDrawerLayout.openDrawer(GravityCompat.START);
                break;
            // 删除选择的文件
            case R.id.edit_delete_btn:
                // An empty or never-created selection only shows a toast; the dialog is not
                // opened.
                if (mSelectInfoList == null || mSelectInfoList.size() == 0) {
                    ToastUtils.showToast("Not Item Choice");
                    return;
                }
                mDeleteFileDialog.setDeleteInfoListMessage(mSelectInfoList);
                mDeleteFileDialog.show();
                break;
            // 退出编辑页面
            case R.id.edit_left_back:
                // The global flag is cleared before setStatus so the menu bar returns; the
                // callback then refreshes the list with (false, true).
                AppConfig.FILELISTISEDIT = false;
                setStatus();
                if (mUpdateRecycleData != null) {
                    mUpdateRecycleData.updateRecycleData(false, true);
                }
                break;
            // 退出搜索窗口
            case R.id.search_backs:
                setGoneSearchView();
                // UPDATESEARCHDATA is broadcast so listeners can reload their data after the
                // search closes.
                mContext.sendBroadcast(new Intent(AppConfig.UPDATESEARCHDATA));
                break;
            //清除搜索内容
            case R.id.clean_buttons:
                // Clearing the query broadcasts the same update as closing search and hides the
                // keyboard, but the panel stays open.
                mEditText.setText("");
                mContext.sendBroadcast(new Intent(AppConfig.UPDATESEARCHDATA));
                KeyboardUtils.hideIME(mEditView);
                break;
        }
    }
}
