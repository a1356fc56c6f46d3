/*
 * Mutable data holder for one file or folder entry, with public fields and no behaviour.
 */
package com.tencent.manager.filemanager.fileexplorer;

import android.net.Uri;

public class FileInfo {
    public String fileName;
    public String fileDisplayName;
    public String filePath;
    public String fileSuffix;
    public Uri fileUri;
    public long fileSize;
    public int Count;
    public boolean Selected;
    public long ModifiedDate;
    public boolean IsDir;
    public boolean canRead;
    public boolean canWrite;
    public boolean isHidden;
    public long dbId;
    public String fileShowSize;
    public String fileUpdateTime;
    public boolean isSelected = false;
    public boolean isMainItemFile = false;
    public int dirNumber;
    public int fileNumber;
    public int indexSelectPosition;
    /**
     * Starts at -1 rather than 0, a value no string index can take, while the end position keeps
     * the default 0.
     */
    public int searchKeyBeginPosition = -1;
    public int searchKeyEndPosition;
    public int loaclFileIcon = 0;
    public boolean isDeleteData = false;
    public boolean isCollection = false;//收藏状态
    public boolean isCollectionSuccess = false;
}
