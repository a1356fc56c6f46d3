/*
 * Measures how the device's used storage splits into file categories and reports it to a view on
 * the main thread. The work runs as a pool task. Each FileType gets an entry sized from a
 * MediaStore SUM query, a recursive walk of the download folder, or the favorites or deleted
 * table, and a final entry holds the used space left over. Each entry then gets its share of used
 * space on the PROGRESSMAXSIZE scale. allSize is shared between the task, which zeroes it, and
 * getFileSizeForDir, which adds into it.
 */
package com.tencent.manager.filemanager.mainloads;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.manager.filemanager.applications.AppConfig;
import com.tencent.manager.filemanager.applications.MyApplication;
import com.tencent.manager.filemanager.databases.DataBase;
import com.tencent.manager.filemanager.databases.tables.CollectionTable;
import com.tencent.manager.filemanager.databases.tables.DeleteTable;
import com.tencent.manager.filemanager.fileexplorer.Util;
import com.tencent.manager.filemanager.utils.ExecutorThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class StoreLoadImpl implements IStoreLoadData.IPresenter {

    private IStoreLoadData.IView mBackView;

    //这是一个专门用来加载后台数据的线程池
    private ExecutorService executorThread;

    //是否 正在加载内存数据方法
    private boolean isLoadIngmemoryData;

    //全部文件夹文件的大小的合集
    private long allSize = 0;

    //已删除文件操作的表
    private DeleteTable mDeleteTable;

    //收藏文件夹操作的表
    private CollectionTable mCollectionTable;

    public StoreLoadImpl(IStoreLoadData.IView mBackView) {
        this.mBackView = mBackView;

        // The field is always null here, so each presenter gets a pool of its own;
        // ExecutorThread.getExecutorService builds a new one on every call.
        if (executorThread == null) {
            executorThread = ExecutorThread.getExecutorThread().getExecutorService();
        }

        mDeleteTable = DataBase.getInstance().getDeleteTable();
        mCollectionTable = DataBase.getInstance().getCollectionTable();

    }

    /**
     * 加载手机内存的数据
     */
    @Override
    public void loadMemoryMessage() {

        // Returns at once while a run is in progress; the flag is raised inside the task and
        // lowered at its end.
        if (isLoadIngmemoryData) return;

        executorThread.execute(new Runnable() {
            @Override
            public void run() {
                // getFileSizeForDir only adds to allSize, so it is zeroed on each run; otherwise a
                // second load would add the download folder onto the first total.
                isLoadIngmemoryData = true;

                //重置allSize
                allSize = 0;

                final Util.SDCardInfo sdCardInfo = Util.getSDCardInfo();
                final List<ScCardMessageEntity> SDCardMessageList = new ArrayList<>();

                if (sdCardInfo != null) {
                    final long total = sdCardInfo.total;
                    final long free = sdCardInfo.free;
                    float totalsize = total;
                    float freesize = free;

                    float usedSize = totalsize - freesize;

                    long categorySize = 0;

                    //分析手机内部存储空间，以进行展示数据
                    Util.FileType[] allCategory = Util.FileType.values();
                    // One entry per FileType constant, each with the same total and free size; the
                    // leftover entry appended after the loop makes the list one longer than the
                    // enum.
                    for (Util.FileType fileType : allCategory) {
                        ScCardMessageEntity entity = new ScCardMessageEntity();
                        entity.totalSize = total;
                        entity.freeSize = free;
                        switch (fileType) {
                            case IMAGES:
                                Uri imagesUri = MediaStore.Images.Media.getContentUri("external");
                                entity.indexSumSize = loadSystemSdDatabaseData(imagesUri, fileType);
                                break;
                            case VIDEOS:
                                Uri videoUri = MediaStore.Video.Media.getContentUri("external");
                                entity.indexSumSize = loadSystemSdDatabaseData(videoUri, fileType);
                                break;
                            case AUDIOS:
                                Uri audioUri = MediaStore.Audio.Media.getContentUri("external");
                                entity.indexSumSize = loadSystemSdDatabaseData(audioUri, fileType);
                                break;
                            case DOC:
                            case APK:
                            case ZIP:
                                Uri fileUri = MediaStore.Files.getContentUri("external");
                                entity.indexSumSize = loadSystemSdDatabaseData(fileUri, fileType);
                                break;
                            case DOWNLOAD:
                                entity.indexSumSize = getFileSizeForDir(AppConfig.SDCARDDOWNLOADPATH);
                                break;
                            case FAVORITES:
                                entity.indexSumSize = mCollectionTable.getCollectionFileSum();
                                break;
                            case DELETED:
                                entity.indexSumSize = mDeleteTable.getDeleteFileSum();
                                break;
                            default:
                                break;
                        }

                        categorySize += entity.indexSumSize;
                        SDCardMessageList.add(entity);
                    }

                    //其它存储文件的大小
                    ScCardMessageEntity entity = new ScCardMessageEntity();
                    entity.totalSize = total;
                    entity.freeSize = free;
                    // Used space no category claims: 64 GB total and 24 GB free give 40 GB used,
                    // and with categories summing to 30 GB this entry holds 10 GB.
                    entity.indexSumSize = (long) usedSize - categorySize;
                    SDCardMessageList.add(entity);

                    for (ScCardMessageEntity data : SDCardMessageList) {
                        // Shares are of used space, not total capacity, so all entries including
                        // the leftover one add up to about PROGRESSMAXSIZE before truncation.
                        data.itemPercentage = getPercentage(data.indexSumSize, usedSize);
                    }

                    // Overall used share of the card as a whole percent: 40 of 64 GB gives 62.5,
                    // cast down to 62.
                    final int percenatge = (int) ((double) usedSize / totalsize * 100d);

                    MyApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mBackView != null) {
                                mBackView.loadMemoryMessageSuccess(SDCardMessageList, percenatge);
                            }
                        }
                    });
                }

                isLoadIngmemoryData = false;
            }
        });
    }

    /**
     * 加载每个指定文件夹下的所有文件的大小
     * 通常情况加载Download文件夹的大小
     */
    private long getFileSizeForDir(String dirpath) {

        try {

            File files = new File(dirpath);

            // Adds each regular file's length under dirpath into allSize and recurses into
            // subfolders, dropping the nested return since it updates the same field; listFiles
            // gives null for a path that is not a readable directory, so nothing is added.
            File[] fileList = files.listFiles();

            if (fileList != null && fileList.length > 0) {

                for (File file : fileList) {
                    if (file.isFile()) {
                        allSize += file.length();
                    } else if (file.isDirectory()) {
                        //如果是文件夹，则遍历其下面的所有文件，递归调用
                        getFileSizeForDir(file.getAbsolutePath());
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during the walk resets the running total, so the folder reports 0 rather
            // than a partial sum.
            allSize = 0l;
        }

        return allSize;
    }


    /**
     * 读取系统sd数据库的数据
     */
    private long loadSystemSdDatabaseData(Uri sdUri, Util.FileType fileType) {
        Cursor cursor = null;
        try {
            // The SUM(_size) projection makes the provider return one aggregated row over the rows
            // the category's selection matches, instead of one row per file.
            String[] countsqldata = new String[]{"SUM(_size)"};
            String countsql = Util.getBuildSelection(fileType);
            cursor = MyApplication.getInstance().getContentResolver()
                    .query(sdUri, countsqldata, countsql, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    return cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Reached when the cursor is null or empty or the query throws; the finally block closes
        // the cursor on every path, the early return included.
        return 0;
    }

    /**
     * 计算所占的百分比比例。用来展示界面中
     */
    private int getPercentage(long value, float total) {
        // Division happens in float, e.g. 10 GB of 40 GB used gives 0.25 × PROGRESSMAXSIZE, and
        // the int cast truncates toward zero.
        double percentage = value / total * IStoreLoadData.PROGRESSMAXSIZE;
        return (int) percentage;
    }
}
