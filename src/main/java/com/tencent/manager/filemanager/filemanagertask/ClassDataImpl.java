/*
 * Loads file lists for the file-manager screen as tasks on a shared executor and reports each
 * result to the view through its success or fail callbacks. A directory load lists a folder on
 * disk. A category load either pages through a content-provider query or reads the app's
 * collection or delete table. Both kinds of load mark entries whose path is in the collection
 * table. Directory loads also keep a stack of parent folders with their saved scroll positions, so
 * that returning to a parent restores where the user was. Loads and searches each have a busy flag
 * that drops repeat requests, and onDestroyThread stops running loops and shuts the executor down.
 */
package com.tencent.manager.filemanager.filemanagertask;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.manager.filemanager.applications.AppConfig;
import com.tencent.manager.filemanager.applications.MyApplication;
import com.tencent.manager.filemanager.databases.DataBase;
import com.tencent.manager.filemanager.databases.tables.CollectionTable;
import com.tencent.manager.filemanager.databases.tables.DeleteTable;
import com.tencent.manager.filemanager.fileexplorer.FileInfo;
import com.tencent.manager.filemanager.fileexplorer.Util;
import com.tencent.manager.filemanager.utils.ExecutorThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Description:获取文件系统的数据的类
 *
 */
public class ClassDataImpl implements IFileManagerContent.IPresenter
{
    /**
     * Callbacks are made from the executor's worker thread, not the caller's, and each one is
     * preceded by a null check.
     */
    private IFileManagerContent.IView mBackView;
    /**
     * Every load and search in this class runs as a task on this executor.
     */
    private ExecutorService executorThread;
    /**
     * The busy flags make a second request of the same kind return at once, with no callback,
     * instead of queueing; a load sets its flag as it queues its task, which clears it when done.
     */
    private volatile boolean isLoadingFileListData;
    private volatile boolean isLoadingClassListData;
    /**
     * Set by onDestroyThread; the listing and cursor loops check it for each entry and stop early,
     * but the entries gathered so far are still marked and delivered.
     */
    private boolean isDestroy;
    /**
     * Set by the search task itself when it starts running, not when it is queued, and cleared
     * when it finishes.
     */
    private boolean isSearchIng;

    private CollectionTable mCollectionTable;
    private DeleteTable mDeleteTable;
    private int pageSize = 30;  //默认每页显示多少个
    /**
     * The query offset is (pageIndex - 1) * pageSize, so the second page starts at row 30.
     */
    private int pageIndex = 1;  //默认进来是第一页

    /**
     * The last path handed to computeScrollPosition; it is null until the first directory load.
     */
    private String mPreviousPath;

    /**
     * A stack of folders, oldest first, each holding the first visible item the user had in it
     * when they went deeper.
     */
    private ArrayList<PathScrollPositionItem> mScrollPositionList = new ArrayList<PathScrollPositionItem>();
    private class PathScrollPositionItem {
        String path;
        int pos;

        PathScrollPositionItem(String p, int s) {
            this.path = p;
            this.pos = s;
        }
    }

    /**
     * The collection and delete tables come from the DataBase singleton and are reused by every
     * load.
     */
    public ClassDataImpl(IFileManagerContent.IView backView)
    {
        this.mBackView = backView;
        if (executorThread == null) {
            executorThread = ExecutorThread.getExecutorThread().getExecutorService();
        }

        mCollectionTable = DataBase.getInstance().getCollectionTable();
        mDeleteTable = DataBase.getInstance().getDeleteTable();
        isLoadingFileListData = false;
        isLoadingClassListData = false;
        isDestroy = false;
        isSearchIng = false;
    }

    /**
     * Description:根据文件路径获取文件系统
     */
    @Override
    public void loadFileListDataForPath(final String filePath, final int findFirstVisibleItemPosition)
    {
        // A call made while a listing is pending or running is dropped, and the view gets no
        // callback for it.
        if (isLoadingFileListData)
        {
            return;
        }

        // An empty path fails at once with position 0, and neither the busy flag nor the scroll
        // history is touched.
        if (TextUtils.isEmpty(filePath))
        {
            isLoadingFileListData = false;
            if (mBackView != null)
            {
                mBackView.loadFileListLoadFail(0);
            }
            return;
        }
        // The flag is set before queueing, so a call made while the task waits in the queue is
        // also dropped; the task's finally block clears it.
        isLoadingFileListData = true;
        executorThread.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    File files = new File(filePath);
                    //在此处计算当前目录的滚动位置
                    int pos = computeScrollPosition(filePath, findFirstVisibleItemPosition);
                    if (files.exists() || files.isDirectory())
                    {
                        // listFiles returns null for a non-directory or on an I/O error; both that
                        // case and an empty folder go to the fail callback.
                        File[] fileList = files.listFiles();
                        if (fileList != null && fileList.length > 0)
                        {
                            List<FileInfo> mFileDataList = new ArrayList<>();
                            for (File file : fileList)
                            {
                                if (isDestroy)
                                {
                                    break;
                                }
                                if (TextUtils.isEmpty(file.getAbsolutePath()))
                                {
                                    continue;
                                }
                                FileInfo mFileInfo = Util.GetFileInfo(file, false);
                                if (mFileInfo != null)
                                {
                                    mFileDataList.add(mFileInfo);
                                }
                            }
                            // For each collected entry, the first listed file with an equal path
                            // gets isCollectionSuccess, which costs collections × files
                            // comparisons.
                            List<FileInfo> mAlreadyCollectionData = mCollectionTable.getAllCollectionData();//获取已收藏的数据
                            if (mAlreadyCollectionData != null && mAlreadyCollectionData.size() > 0)
                            {
                                for (FileInfo fileInfo : mAlreadyCollectionData)
                                {
                                    for (FileInfo f : mFileDataList)
                                    {
                                        if (fileInfo.filePath.equals(f.filePath))//如果路径一致就认为已经收藏过，选项要勾选上显示
                                        {
                                            f.isCollectionSuccess = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (mBackView != null)
                            {
                                mBackView.loadFileListLoadSuccess(mFileDataList, pos);
                            }
                            // The finally block still runs after this return and clears the busy
                            // flag.
                            return;
                        }
                        else
                        {
                            if (mBackView != null)
                            {
                                mBackView.loadFileListLoadFail(pos);
                                return;
                            }
                        }
                    }
                    else
                    {
                        if (mBackView != null)
                        {
                            mBackView.loadFileListLoadFail(pos);
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    if (mBackView != null)
                    {
                        // An exception reports position 0, not the computed scroll position.
                        mBackView.loadFileListLoadFail(0);
                    }
                } finally
                {
                    isLoadingFileListData = false;
                }
            }
        });
    }

    /**
     * Description:根据分类条件获取文件系统列表数据
     *
     * @param fileUri     分类索引
     * @param fileType    具体扩展名
     * @param isNextPage  是否是下一页
     * @param isCollction 是否是获取收藏
     */
    @Override
    public void loadClassFileListDataForPath(final Uri fileUri, final Util.FileType fileType, final boolean isNextPage,
                                             final boolean isCollction, final boolean isDelete)
    {
        if (isLoadingClassListData)
        {
            return;
        }
        // Set before queueing; the query branch clears it in its finally block, and the end of run
        // clears it for the two table branches.
        isLoadingClassListData = true;
        executorThread.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // With neither flag set, the content provider is paged. isCollction wins when both
                // flags are set, and the table branches return the whole table whatever isNextPage
                // says.
                if (!isCollction && !isDelete)//如果是手机数据
                {
                    Cursor cursor = null;
                    try
                    {
                        // Returning inside the try still runs the finally block, which clears the
                        // busy flag.
                        if (fileUri == null)
                        {
                            if (mBackView != null)
                            {
                                mBackView.loadFileClassMessageFail(isNextPage);
                            }
                            return;
                        }
                        ContentResolver resolver = MyApplication.getInstance().getContentResolver();
                        if (resolver == null)
                        {
                            if (mBackView != null)
                            {
                                mBackView.loadFileClassMessageFail(isNextPage);
                            }
                            return;
                        }
                        // The loop reads these columns by position (0 id, 1 path, 3 modified date,
                        // 4 display name), so their order must stay as written.
                        String[] columns = new String[]{"_id", "_data", "_size", "date_modified", "_display_name"};
                        //分页查询，计算页数
                        int totalNum;
                        if (isNextPage)
                        {
                            // The index is raised before the offset is computed: going from page 1
                            // to page 2 gives offset 30, so rows 30 to 59 are asked for.
                            pageIndex++;
                            totalNum = (pageIndex - 1) * pageSize;
                        }
                        else
                        {
                            pageIndex = 1;
                            totalNum = 0;
                        }
                        String strOrder = "_id desc";
                        // The limit clause rides on the sort order; the second page yields "_id
                        // desc  limit  30,30", which returns the newest rows by _id first.
                        strOrder = strOrder + "  limit  " + (totalNum) + "," + pageSize;
                        cursor = resolver.query(fileUri, columns, Util.getBuildSelection(fileType), null, strOrder);
                        if (cursor != null && cursor.getCount() > 0)
                        {
                            List<FileInfo> mFileDataList = new ArrayList<>();
                            while (cursor.moveToNext())
                            {
                                if (isDestroy)
                                {
                                    isLoadingClassListData = false;
                                    break;
                                }
                                FileInfo mFileInfo = new FileInfo();
                                mFileInfo.fileDisplayName = cursor.getString(4);
                                // Rows whose display name contains AppConfig.MANAGEDELETEFILE are
                                // left out. They still count toward the 30-row page, so a page can
                                // hold fewer entries.
                                if (!TextUtils.isEmpty(mFileInfo.fileDisplayName) && mFileInfo.fileDisplayName.contains(AppConfig.MANAGEDELETEFILE))
                                {
                                    continue;
                                }
                                mFileInfo.isMainItemFile = true;
                                mFileInfo.fileUri = fileUri;
                                mFileInfo.filePath = cursor.getString(1);
                                // Rows with no _data path are skipped, because the collection
                                // match and the name fallback both depend on the path.
                                if (TextUtils.isEmpty(mFileInfo.filePath))
                                {
                                    continue;
                                }
                                mFileInfo.dbId = cursor.getLong(0);
                                // When the provider has no display name, the name is taken from
                                // the file path and used for both fields.
                                if (TextUtils.isEmpty(mFileInfo.fileDisplayName))
                                {
                                    mFileInfo.fileName = Util.getNameFromFilepath(mFileInfo.filePath);
                                    mFileInfo.fileDisplayName = mFileInfo.fileName;
                                }
                                else
                                {
                                    mFileInfo.fileName = mFileInfo.fileDisplayName;
                                }
                                // The size is looked up by column name, while the other fields are
                                // read by position.
                                mFileInfo.fileSize = cursor.getLong(cursor.getColumnIndex("_size"));
                                mFileInfo.ModifiedDate = cursor.getLong(3);
                                Util.setFileInfo(mFileInfo.filePath, mFileInfo);
                                mFileDataList.add(mFileInfo);
                            }
                            List<FileInfo> mAlreadyCollectionData = mCollectionTable.getAllCollectionData();//获取已收藏的数据
                            if (mAlreadyCollectionData != null && mAlreadyCollectionData.size() > 0)
                            {
                                for (FileInfo fileInfo : mAlreadyCollectionData)
                                {
                                    for (FileInfo f : mFileDataList)
                                    {
                                        if (fileInfo.filePath.equals(f.filePath))//如果路径一致就认为已经收藏过，选项要勾选上显示
                                        {
                                            f.isCollectionSuccess = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (mBackView != null)
                            {
                                mBackView.loadFileClassMessageSuccess(mFileDataList, isNextPage);
                            }
                        }
                        else
                        {
                            if (mBackView != null)
                            {
                                mBackView.loadFileClassMessageFail(isNextPage);
                            }
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        if (mBackView != null)
                        {
                            mBackView.loadFileClassMessageFail(isNextPage);
                        }
                    } finally
                    {
                        if (cursor != null)
                        {
                            cursor.close();
                        }
                        isLoadingClassListData = false;
                    }
                }
                else if (isCollction)//如果是收藏直接读取app数据库
                {
                    // The collection table is returned in full; an empty table reports failure.
                    List<FileInfo> mCollectionDataList = mCollectionTable.getAllCollectionData();
                    if (mCollectionDataList != null && mCollectionDataList.size() > 0)
                    {
                        if (mBackView != null)
                        {
                            mBackView.loadFileClassMessageSuccess(mCollectionDataList, isNextPage);
                        }
                    }
                    else
                    {
                        if (mBackView != null)
                        {
                            mBackView.loadFileClassMessageFail(isNextPage);
                        }
                    }
                }
                else
                {
                    List<FileInfo> mDeleteDataList = mDeleteTable.getAllDeleteData();
                    if (mDeleteDataList != null && mDeleteDataList.size() > 0)
                    {
                        if (mBackView != null)
                        {
                            mBackView.loadFileClassMessageSuccess(mDeleteDataList, isNextPage);
                        }
                    }
                    else
                    {
                        if (mBackView != null)
                        {
                            mBackView.loadFileClassMessageFail(isNextPage);
                        }
                    }
                }
                // The query branch has already cleared the flag in its finally block; this line
                // clears it for the collection and delete branches.
                isLoadingClassListData = false;
            }
        });
    }

    /**
     * shutdownNow discards queued tasks, so those never call back, and a running load stops at its
     * next isDestroy check.
     */
    @Override
    public void onDestroyThread()
    {
        //由于当前线程是所有文件管理模块公用一个
        // TODO  调用的地方需要慎重。
        isDestroy = true;
        if (executorThread != null)
        {
            executorThread.shutdownNow();
        }
    }

    /**
     * The match range is written onto the input FileInfo objects themselves. For example, fileName
     * "Report.PDF" with key "pdf" matches case-insensitively at 7, which gives begin 7 and end 10.
     */
    @Override
    public void searchFileOrDirData(final List<FileInfo> needSearchData, final String searchKey)
    {
        if (isSearchIng)
        {
            return;
        }
        executorThread.execute(new Runnable()
        {
            @Override
            public void run()
            {
                List<FileInfo> mSearchDataList = new ArrayList<>();
                isSearchIng = true;
                for (FileInfo fileInfo : needSearchData)
                {
                    String fileName = fileInfo.fileName;
                    if (!TextUtils.isEmpty(fileName))
                    {
                        if (fileName.toUpperCase().contains(searchKey.toUpperCase()))
                        {
                            int beginKeyIndex = fileName.toUpperCase().indexOf(searchKey.toUpperCase());
                            fileInfo.searchKeyBeginPosition = beginKeyIndex;
                            if (beginKeyIndex > fileName.length())
                            {
                                return;
                            }
                            fileInfo.searchKeyEndPosition = beginKeyIndex + searchKey.length();
                            mSearchDataList.add(fileInfo);
                        }
                    }
                }
                // An empty result is still delivered through the success callback.
                if (mBackView != null)
                {
                    mBackView.loadSearchDataSuccess(mSearchDataList);
                }
                isSearchIng = false;
            }
        });
    }

    /*
    * 计算滚动位置
    * 如果打开的目录之前已经打开过了则不增加新的记录，否则增加新的纪录
    * 判断之前是否打开过
    *
    */
    private int computeScrollPosition(String currentPath, int currentScrollPos) {
        // Returns the scroll position for the folder being opened. Trace: /s gives 0; then /s/a
        // with visible item 5 pushes (/s,5) and gives 0; then /s/a/b with 3 pushes (/s/a,3) and
        // gives 0; back to /s matches one entry, restores 5 and empties the stack.
        int pos = 0; // default to 0
        // A reload of the folder already shown keeps its position and the history.
        if (currentPath.equals(mPreviousPath)) {
            return currentScrollPos;
        }
        if (mPreviousPath != null) {
            // Going deeper: the previous folder is saved with the position the user had in it, and
            // the new child folder opens at 0.
            if (isInFolder(currentPath, mPreviousPath)) {
                // If the previous folder is already the top entry, its saved position is
                // overwritten and the current position is returned without pushing a new entry.
                if (mScrollPositionList.size() != 0
                        && mPreviousPath
                        .equals(mScrollPositionList.get(mScrollPositionList.size() - 1).path)) {
                    // update current directory's scroll position
                    mScrollPositionList.get(mScrollPositionList.size() - 1).pos = currentScrollPos;

                    mPreviousPath = currentPath;
                    return currentScrollPos;
                } else {
                    mScrollPositionList.add(new PathScrollPositionItem(mPreviousPath,
                            currentScrollPos));
                }
            } else {
                // Counts the leading stack entries that are the new path or one of its folders.
                int i = 0;
                // if enter a new branch, find the new starting position
                while (i < mScrollPositionList.size()
                        && isInFolder(currentPath, mScrollPositionList.get(i).path)) {
                    i++;
                }
                // retrieve the scroll position
                if (i > 0) {
                    pos = mScrollPositionList.get(i - 1).pos;
                } else {
                    // reset the scroll position
                    pos = 0;
                }

                // remove the future path
                for (int j = mScrollPositionList.size() - 1; j >= i - 1 && j >= 0; --j) {
                    mScrollPositionList.remove(j);
                }
            }
        }

        mPreviousPath = currentPath;
        return pos;
    }

    /**
     * The folder itself or a path under it, so "/a/foobar" is not under "/a/foo"; a trailing "/"
     * on either is ignored.
     */
    private static boolean isInFolder(String path, String folder) {
        return (new File(path).getPath() + "/").startsWith(new File(folder).getPath() + "/");
    }
}
