/*
 * IPresenter takes requests to list a folder, load a category page, search a given list, or shut
 * down, and answers through IView. A folder listing reports through loadFileListLoad*, a category
 * page through loadFileClassMessage*, and a search through loadSearchDataSuccess. These callbacks
 * arrive on the presenter's pool thread, so an IView must move its view updates to the main
 * thread.
 */
package com.tencent.manager.filemanager.filemanagertask;

import android.net.Uri;

import com.tencent.manager.filemanager.fileexplorer.FileInfo;
import com.tencent.manager.filemanager.fileexplorer.Util;

import java.util.List;

/**
 * Contract between the file lists and ClassDataImpl. The presenter calls the view from its pool
 * thread.
 */
public interface IFileManagerContent {

    interface IView {
        void loadFileListLoadSuccess(List<FileInfo> list, int scrollPosition);

        void loadFileListLoadFail(int scrollPosition);

        void loadFileClassMessageSuccess(List<FileInfo> list, boolean isNextPage);

        void loadFileClassMessageFail(boolean isNextPage);

        void loadSearchDataSuccess(List<FileInfo> list);
    }

    interface IPresenter {
        void loadFileListDataForPath(String filePath, int findFirstVisibleItemPosition);

        void loadClassFileListDataForPath(Uri fileUri, Util.FileType fileType, boolean isNextPage,
                                          boolean isCollction, boolean isDelete);

        void onDestroyThread();

        void searchFileOrDirData(List<FileInfo> needSearchData, String searchKey);
    }
}
