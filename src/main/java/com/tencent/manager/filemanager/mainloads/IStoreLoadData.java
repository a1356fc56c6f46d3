/*
 * Contract for loading internal storage details, plus the shared progress scale.
 */
package com.tencent.manager.filemanager.mainloads;

import java.util.List;

/**
 * 首页内部存储界面加载数据
 */

public interface IStoreLoadData {

    public interface IView{
        public void loadMemoryMessageSuccess(List<ScCardMessageEntity> datas, int progress);
    }

    public interface IPresenter{
        public void loadMemoryMessage();
    }

    /**
     * Scale of 1000 gives per-mille precision, e.g. 75% used is 750.
     */
    public static final int PROGRESSMAXSIZE=1000;
}
