/*
 * Contract between the home screen and its presenter. The presenter loads storage usage and the
 * category list and can stop its background work; the view receives each result through its own
 * callback.
 */
package com.tencent.manager.filemanager.mainloads;

import com.tencent.manager.filemanager.filemanagertask.ClassListEntity;

import java.util.List;

/**
 * 首页加载数据
 */

public interface IMainLoadData {

    public static interface IView{
        /**
         * max is the progress scale (IStoreLoadData.PROGRESSMAXSIZE), and progress is the used
         * share on that scale.
         */
        public void loadMainTitleMemorySpaceSuccess(int max,int progress,String sizeText);
        public void loadMainMemorySizeSuccess(List<ScCardMessageEntity> list);
        public void loadMainClassListSuccess(List<ClassListEntity> list);
    }

    public static interface IPresenter{
        public void loadMainListData();
        public void loadMemorySize();
        public void onDestroyThred();

    }
}
