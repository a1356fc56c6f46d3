/*
 * Row click listener. It reads the tapped row from the list it was given, so that list must be the
 * one the adapter shows. Taps on folder rows are ignored. openFile is static, so FileListActivity
 * uses it for files too; if no app can take the file, it shows a toast instead of letting
 * ActivityNotFoundException escape.
 */
package com.tencent.manager.filemanager;

import android.content.ActivityNotFoundException;
import android.view.View;

import com.tencent.manager.filemanager.applications.MyApplication;
import com.tencent.manager.filemanager.fileexplorer.FileInfo;
import com.tencent.manager.filemanager.fileexplorer.IntentBuilder;
import com.tencent.manager.filemanager.localfilefragments.LocalRecycleAdapter;
import com.tencent.manager.filemanager.utils.ToastUtils;

import java.util.List;

/**
 * A tapped file row opens its file.
 */
class OpenFileListener implements LocalRecycleAdapter.OnItemClickListener {

    /**
     * Held by reference, so refills made by the owner are seen here.
     */
    private final List<FileInfo> mListData;

    OpenFileListener(List<FileInfo> listData) {
        mListData = listData;
    }

    @Override
    public void onItemClick(View view, int position) {
        FileInfo info = mListData.get(position);
        if (!info.IsDir) {
            openFile(info);
        }
    }

    static void openFile(FileInfo info) {
        try {
            IntentBuilder.viewFile(MyApplication.getInstance(), info.filePath);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showToast("No Application Found");
        }
    }

    @Override
    public void onLongClick(View view, int position) {
    }
}
