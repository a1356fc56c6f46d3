/*
 * Storage analysis. initData has StoreLoadImpl load the figures, and loadMemoryMessageSuccess
 * turns each entry into a ProgressEntity for the grid, then shows the overall percent used. The
 * title's search is turned off on this screen.
 */
package com.tencent.manager.filemanager;

import android.content.res.Resources;
import android.support.v4.widget.DrawerLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.li.base.base.BaseActivity;
import com.tencent.manager.filemanager.fileexplorer.Util;
import com.tencent.manager.filemanager.mainloads.GridViewAdapter;
import com.tencent.manager.filemanager.mainloads.IStoreLoadData;
import com.tencent.manager.filemanager.mainloads.ProgressEntity;
import com.tencent.manager.filemanager.mainloads.ScCardMessageEntity;
import com.tencent.manager.filemanager.mainloads.StoreLoadImpl;
import com.tencent.manager.filemanager.widgets.LeftMenuView;
import com.tencent.manager.filemanager.widgets.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Storage analysis: the used share of storage, and the size of each category and of the rest.
 */
public class StoreDataActivity extends BaseActivity implements IStoreLoadData.IView {

    private TextView mPercentText;
    private ProgressBar mProgressBar;
    private GridView mGridView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_data;
    }

    @Override
    public void initView() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        TitleView titleView = new TitleView(findViewById(R.id.title_view), drawerLayout, this);
        titleView.setGoHomeStatus(true);
        titleView.setSearchStatus(false);
        new LeftMenuView(findViewById(R.id.left_menu_views), drawerLayout, this);
        mPercentText = findViewById(R.id.store_percent);
        mProgressBar = findViewById(R.id.store_progress);
        mGridView = findViewById(R.id.store_grid);
    }

    @Override
    public void initData() {
        new StoreLoadImpl(this).loadMemoryMessage();
    }

    @Override
    public void loadMemoryMessageSuccess(List<ScCardMessageEntity> datas, int progress) {
        Resources resources = getResources();
        // colors and names are read by the same index, so colors must hold at least as many
        // entries as names.
        int[] colors = resources.getIntArray(R.array.text_color);
        String[] names = resources.getStringArray(R.array.gridview_text);
        List<ProgressEntity> list = new ArrayList<>();
        // One entry per category in FileType order, then the rest.
        for (int i = 0; i < datas.size(); i++) {
            ScCardMessageEntity data = datas.get(i);
            ProgressEntity entity = new ProgressEntity();
            // Entries past the names take the "other" colour and label. Example: with 6 names and
            // 7 entries, index 6 becomes other.
            boolean isCategory = i < names.length;
            entity.colorResource = isCategory ? colors[i] : resources.getColor(R.color.other, null);
            entity.text = isCategory ? names[i] : resources.getString(R.string.other);
            // itemPercentage is in tenths of a percent, so 125 shows as "12.5%".
            entity.contentSize = Util.bytes2kb(data.indexSumSize) + "  " + data.itemPercentage / 10f + "%";
            entity.progress = data.itemPercentage;
            list.add(entity);
        }
        // Sorted by ProgressEntity's own ordering, so the grid order can differ from the category
        // order.
        Collections.sort(list);
        mGridView.setAdapter(new GridViewAdapter(list, this));
        // Unlike the per-item figures, progress is a whole percent.
        mPercentText.setText(progress + "% Used");
        mProgressBar.setProgress(progress);
    }
}
