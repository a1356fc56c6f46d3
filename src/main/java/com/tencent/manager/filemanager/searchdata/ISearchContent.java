/*
 * Contract between the search screen and its presenter: the presenter takes a key, and the view
 * gets the matching entities, or searchDataFail when nothing matched.
 */
package com.tencent.manager.filemanager.searchdata;

import java.util.List;

public interface ISearchContent {

    interface ISearchView {
        /**
         * 通过关键字加载搜索到的文件
         *
         * @param data
         */
        void searchDataSuccess(List<SearchEntity> data);

        /**
         * 通过关键字就搜索不到，就将原数据直接返回
         */
        void searchDataFail();
    }

    interface ISearchPresenter {

        /**
         * 通过关键字加载搜索到的文件
         *
         * @param key
         */
        void loadSearchDataForKey(String key);


    }

}
