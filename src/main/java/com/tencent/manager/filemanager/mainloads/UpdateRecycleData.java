package com.tencent.manager.filemanager.mainloads;

/**
 * fragment界面数据发生改变后回调方法
 */
public interface UpdateRecycleData {

    /**
     * Each flag asks the matching tab, local or SD card, to refresh.
     */
    void updateRecycleData(boolean filemanager_tab_local_refresh, boolean filemanager_tab_sdcard_refresh);

}
