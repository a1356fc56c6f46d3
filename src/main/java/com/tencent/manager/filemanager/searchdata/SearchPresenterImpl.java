/*
 * Searches MediaStore by file name on a worker thread and hands the matches to the view on the
 * main thread. For each of seven category indexes it queries a content URI with that category's
 * selection plus a display-name LIKE filter. It skips paths already found, flags entries present
 * in the collection table and records where the key sits in the name. isSearchLoading keeps a
 * second search from starting while one runs; an empty result goes to searchDataFail, otherwise to
 * searchDataSuccess.
 */
package com.tencent.manager.filemanager.searchdata;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.manager.filemanager.applications.AppConfig;
import com.tencent.manager.filemanager.applications.MyApplication;
import com.tencent.manager.filemanager.databases.DataBase;
import com.tencent.manager.filemanager.fileexplorer.FileInfo;
import com.tencent.manager.filemanager.fileexplorer.Util;
import com.tencent.manager.filemanager.utils.ExecutorThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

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
    public void loadSearchDataForKey(final String key) {

        //之前是否正在查询
        if (isSearchLoading) return;

        threadService.execute(new Runnable() {
            @Override
            public void run() {
                isSearchLoading = true;
                final List<SearchEntity> list = new ArrayList<>();
                Set<String> paths = new HashSet<>();
                Set<String> collected = new HashSet<>();
                // Paths of favorited files, read once so each match can be flagged by a set
                // lookup.
                for (FileInfo info : DataBase.getInstance().getCollectionTable().getAllCollectionData()) {
                    collected.add(info.filePath);
                }
                // Column order matters: the reads below use indexes 0 to 4 of this array.
                String[] columns = new String[]{"_id", "_data", "_size", "date_modified", "_display_name"};
                ContentResolver resolver = MyApplication.getInstance().getContentResolver();
                // Index i picks both the content URI and the i-th FileType constant, so
                // getContentUriByCategory and the enum order must agree for all values 0 to 6.
                for (int i = 0; i <= 6; i++) {
                    Uri uri = getContentUriByCategory(i);
                    String selection = Util.getBuildSelection(Util.FileType.values()[i]);
                    // A null selection leaves only the name filter; otherwise the two are joined
                    // with AND. The key is bound as a parameter wrapped in %, so key "ab" matches
                    // any name containing ab.
                    selection = (selection == null ? "" : selection + " AND ") + "_display_name LIKE ?";
                    // try-with-resources closes each cursor; an exception in one category is
                    // printed and the loop goes on to the next, keeping matches found so far.
                    try (Cursor cursor = resolver.query(uri, columns, selection, new String[]{"%" + key + "%"}, "_id desc")) {
                        while (cursor != null && cursor.moveToNext()) {
                            SearchEntity entity = new SearchEntity();
                            entity.filePath = cursor.getString(1);
                            entity.fileDisplayName = cursor.getString(4);
                            // Soft-deleted rows and paths already found stay out.
                            if (TextUtils.isEmpty(entity.filePath) || entity.fileDisplayName.contains(AppConfig.MANAGEDELETEFILE)
                                    || !paths.add(entity.filePath)) {
                                continue;
                            }
                            // Because paths is shared across categories, a file matched by several
                            // queries keeps the itemType and URI of the first index that found it.
                            entity.itemType = i;
                            entity.isMainItemFile = true;
                            entity.isCollectionSuccess = collected.contains(entity.filePath);
                            entity.fileUri = uri;
                            entity.dbId = cursor.getLong(0);
                            entity.fileName = entity.fileDisplayName;
                            entity.fileSize = cursor.getLong(2);
                            entity.ModifiedDate = cursor.getLong(3);
                            Util.setFileInfo(entity.filePath, entity);
                            // Highlight range found case-insensitively: name "Report.pdf" with key
                            // "port" gives begin 2 and end 6; a name without the key gives -1 and
                            // key.length() - 1.
                            entity.searchKeyBeginPosition = entity.fileName.toUpperCase().indexOf(key.toUpperCase());
                            entity.searchKeyEndPosition = entity.searchKeyBeginPosition + key.length();
                            list.add(entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cleared before the answer goes out, so a request it prompts is not dropped.
                isSearchLoading = false;
                MyApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackView == null) {
                            return;
                        }
                        if (list.isEmpty()) {
                            mBackView.searchDataFail();
                        } else {
                            mBackView.searchDataSuccess(list);
                        }
                    }
                });
            }
        });
    }

    /***
     * 函数用来分析搜索不同文件的类型的uri
     * @param category
     * @return
     */
    private Uri getContentUriByCategory(int category) {
        Uri uri = null;

        // Maps category indexes to MediaStore tables: 0 images, 1 video, 2 audio, 3 to 6 the
        // generic files table; any other index returns null.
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
