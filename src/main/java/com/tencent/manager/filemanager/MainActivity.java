/*
 * Home screen. Once storage permission is granted, MainPresenterImpl loads the storage figure and
 * the category grid, and a tapped cell opens MainFileItemActivity for that category. Typing in the
 * title field searches all storage through SearchPresenterImpl, one request at a time;
 * mSearchingKey marks the request still outstanding. Each answer passes through isAnswerForField,
 * which drops it and asks again if the field changed while the request was out. The receiver hides
 * results when a search is closed, and reruns the search when files change while results are
 * visible. The receiver registered in initData is unregistered in onDestroy.
 */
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.li.base.ad.AdConnect;
import com.li.base.base.BaseActivity;
import com.tencent.manager.filemanager.applications.AppConfig;
import com.tencent.manager.filemanager.fileexplorer.FileInfo;
import com.tencent.manager.filemanager.filemanagertask.ClassListEntity;
import com.tencent.manager.filemanager.localfilefragments.LocalRecycleAdapter;
import com.tencent.manager.filemanager.mainloads.IMainLoadData;
import com.tencent.manager.filemanager.mainloads.MainPresenterImpl;
import com.tencent.manager.filemanager.mainloads.ScCardMessageEntity;
import com.tencent.manager.filemanager.mainloads.SettingDialog;
import com.tencent.manager.filemanager.searchdata.ISearchContent;
import com.tencent.manager.filemanager.searchdata.SearchEntity;
import com.tencent.manager.filemanager.searchdata.SearchPresenterImpl;
import com.tencent.manager.filemanager.utils.RxPermissionRequest;
import com.tencent.manager.filemanager.utils.RxPermissionResult;
import com.tencent.manager.filemanager.widgets.LeftMenuView;
import com.tencent.manager.filemanager.widgets.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: storage use, the category grid, the drawer, settings and search everywhere.
 */
public class MainActivity extends BaseActivity implements IMainLoadData.IView, ISearchContent.ISearchView {

    /**
     * Intent extra read in initData. When it is missing it defaults to false, so no ad is shown.
     */
    private static final String SHOW_AD = "show_ad";

    private TitleView mTitleView;
    private TextView mStorageText;
    private ProgressBar mStorageProgress;
    private GridView mClassGrid;
    private RecyclerView mSearchList;
    private LocalRecycleAdapter mSearchAdapter;
    /**
     * Rows of the search results. The adapter and OpenFileListener hold this same list, so refills
     * reach both and click positions match.
     */
    private final List<FileInfo> mSearchData = new ArrayList<>();
    /**
     * Filled by loadMainClassListSuccess and read by ClassAdapter and by the grid's click
     * listener.
     */
    private final List<ClassListEntity> mClassData = new ArrayList<>();
    private MainPresenterImpl mPresenter;
    private SearchPresenterImpl mSearchPresenter;
    /**
     * The key of the search asked for and not yet answered; one is asked for at a time.
     */
    private String mSearchingKey;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppConfig.UPDATESEARCHDATA.equals(intent.getAction())) {
                // A closed search only hides the results. The field's text is left as it is.
                mSearchList.setVisibility(View.GONE);
            } else if (mSearchList.getVisibility() == View.VISIBLE) {
                // The rows chosen in edit mode are gone once the results reload.
                AppConfig.FILELISTISEDIT = false;
                mTitleView.setListDataEmpty();
                mTitleView.setStatus();
                // Reruns the search with the field's text. If a request is already out, search
                // does nothing and isAnswerForField settles it when the answer comes.
                search(mTitleView.getSearchEditText().getText().toString());
            }
        }
    };

    /**
     * The ad flag travels as an extra so that initData can read it.
     */
    public static void startIntent(Activity activity, boolean isShowAd) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(SHOW_AD, isShowAd);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        mTitleView = new TitleView(findViewById(R.id.title_view), drawerLayout, this);
        mTitleView.setGoHomeStatus(false);
        new LeftMenuView(findViewById(R.id.left_menu_views), drawerLayout, this);
        mStorageText = findViewById(R.id.storage_text);
        mStorageProgress = findViewById(R.id.storage_progress);
        mClassGrid = findViewById(R.id.class_grid);
        mClassGrid.setAdapter(new ClassAdapter());
        mClassGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mClassData, the same list ClassAdapter draws from.
                ClassListEntity entity = mClassData.get(position);
                Intent intent = new Intent(MainActivity.this, MainFileItemActivity.class);
                intent.putExtra("class_entity", entity);
                // MainFileItemActivity reads this back with a default of -1 and uses it to mark
                // the drawer entry.
                intent.putExtra("indexposition", entity.leftMenuId);
                startActivity(intent);
            }
        });
        findViewById(R.id.main_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SettingDialog(MainActivity.this).show();
            }
        });
        mSearchList = findViewById(R.id.search_list);
        mSearchList.setLayoutManager(new LinearLayoutManager(this));
        mSearchAdapter = new LocalRecycleAdapter(this, mSearchData, mTitleView);
        mSearchList.setAdapter(mSearchAdapter);
        // OpenFileListener ignores folder rows, so only file rows in the results react to a tap.
        mSearchAdapter.setOnItemClickListener(new OpenFileListener(mSearchData));
        mTitleView.getSearchEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. search decides whether to hide the list, send a request or
                // wait.
                search(s.toString());
            }
        });
    }

    @Override
    public void initData() {
        // The ad shows only when the caller asked for it through startIntent.
        if (getIntent().getBooleanExtra(SHOW_AD, false)) {
            AdConnect.showAD(this);
        }
        mPresenter = new MainPresenterImpl(this);
        mSearchPresenter = new SearchPresenterImpl(this);
        IntentFilter filter = new IntentFilter(AppConfig.UPDATESEARCHDATA);
        filter.addAction(AppConfig.UPDATEFILEORDIR);
        registerReceiver(mReceiver, filter);
        // Storage and categories load only after permission is granted. If it is refused, nothing
        // is loaded and the grid stays empty.
        new RxPermissionRequest(this).requestSdCard(new RxPermissionResult() {
            @Override
            public void requestSdCardBack(boolean isSuccess) {
                if (isSuccess) {
                    mPresenter.loadMemorySize();
                    mPresenter.loadMainListData();
                }
            }
        });
    }

    private void search(String key) {
        // An empty key hides the results at once, even while a request is out.
        if (TextUtils.isEmpty(key)) {
            mSearchList.setVisibility(View.GONE);
        } else if (mSearchingKey == null) {
            mSearchingKey = key;
            mSearchPresenter.loadSearchDataForKey(key);
        }
    }

    /**
     * Ends the search asked for; an answer for a key the field no longer holds asks again.
     */
    private boolean isAnswerForField() {
        String key = mTitleView.getSearchEditText().getText().toString();
        boolean current = key.equals(mSearchingKey);
        // Cleared before the re-ask, otherwise search would see a request still out and skip it.
        mSearchingKey = null;
        if (!current) {
            // With an empty field this re-ask just hides the list.
            search(key);
        }
        return current;
    }

    @Override
    public void loadMainTitleMemorySpaceSuccess(int max, int progress, String sizeText) {
        // setMax comes first, so progress is measured against the new maximum.
        mStorageProgress.setMax(max);
        mStorageProgress.setProgress(progress);
        mStorageText.setText(sizeText);
    }

    /**
     * The home screen shows no per-card list, so this answer is ignored.
     */
    @Override
    public void loadMainMemorySizeSuccess(List<ScCardMessageEntity> list) {
    }

    @Override
    public void loadMainClassListSuccess(List<ClassListEntity> list) {
        mClassData.clear();
        // The grid learns of the new rows only through the notify that follows.
        mClassData.addAll(list);
        ((BaseAdapter) mClassGrid.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void searchDataSuccess(List<SearchEntity> data) {
        if (!isAnswerForField()) {
            return;
        }
        mSearchData.clear();
        mSearchData.addAll(data);
        mSearchAdapter.notifyDataSetChanged();
        // Shown even when there are no matches, so an empty result looks like a finished search.
        mSearchList.setVisibility(View.VISIBLE);
    }

    @Override
    public void searchDataFail() {
        if (!isAnswerForField()) {
            return;
        }
        // On failure the earlier rows are cleared instead of being left under the new key.
        mSearchData.clear();
        mSearchAdapter.notifyDataSetChanged();
        mSearchList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        // Ends the main presenter's thread. The search presenter is not told.
        mPresenter.onDestroyThred();
        super.onDestroy();
    }

    /**
     * The category grid: each cell the category's icon and name in its colour.
     */
    private class ClassAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mClassData.size();
        }

        @Override
        public Object getItem(int position) {
            return mClassData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, since cells have no key of their own.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled cell is reused. Icon, name and colour are all set again below, so nothing
            // from its old category remains.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.main_class_item, parent, false);
            }
            ClassListEntity entity = mClassData.get(position);
            ((ImageView) view.findViewById(R.id.class_icon)).setImageResource(entity.resourceId);
            TextView name = view.findViewById(R.id.class_name);
            name.setText(entity.classListName);
            name.setTextColor(entity.textColor);
            return view;
        }
    }
}
