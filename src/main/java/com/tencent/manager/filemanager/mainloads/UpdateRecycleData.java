package com.tencent.manager.filemanager.mainloads;

/**
 * fragment界面数据发生改变后回调方法
 */
public interface UpdateRecycleData {

    /**
     * isSelectAllData selects every row (true) or none (false); isSelectAll makes that replace the
     * title view's selection instead of adding to or taking from it.
     */
    void updateRecycleData(boolean isSelectAllData, boolean isSelectAll);

}
