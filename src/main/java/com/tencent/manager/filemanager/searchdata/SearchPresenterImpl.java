package com.tencent.manager.filemanager.searchdata;

import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.manager.filemanager.utils.ExecutorThread;

import java.util.concurrent.ExecutorService;

/**
 * Search presenter that runs its work on a pool obtained from ExecutorThread.
 */
public class SearchPresenterImpl implements ISearchContent.ISearchPresenter {

    //这是一个专门用来加载后台数据的线程池
    private ExecutorService threadService;

    //搜索数据回调方法
    private ISearchContent.ISearchView mBackView;

    //是否正在进行搜索，搜索就不能重复搜索
    private boolean isSearchLoading;

    public SearchPresenterImpl(ISearchContent.ISearchView mBackView) {
        this.mBackView = mBackView;
        threadService = ExecutorThread.getExecutorThread().getExecutorService();

        isSearchLoading = false;
    }


    /**
     * 通过关键字加载搜索到的文件
     *
     * @param key
     */

    @Override
    public void loadSearchDataForKey(String key) {

        //之前是否正在查询
        if (isSearchLoading) return;

        // Calls arriving while the flag is set return at once; the flag is only set once the
        // submitted task starts.
        threadService.execute(new Runnable() {
            @Override
            public void run() {
                isSearchLoading = true;

                isSearchLoading = false;
            }
        });
    }

    /***
     * 函数用来分析搜索不同文件的类型的uri
     * @param category
     * @return
     */
    private Uri getContentUriByCategory(int category) {
        // Maps a category index to its MediaStore collection. Index 0 is images, 1 is video, 2 is
        // audio, and 3 to 6 use the general files table. Any other value returns null, so callers
        // must check the result.
        Uri uri = null;

        switch (category) {
            case 0:
                uri = MediaStore.Images.Media.getContentUri("external");
                break;
            case 1:
                uri = MediaStore.Video.Media.getContentUri("external");
                break;
            case 2:
                uri = MediaStore.Audio.Media.getContentUri("external");
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                uri = MediaStore.Files.getContentUri("external");
                break;
            default:
                break;
        }
        return uri;
    }
}
