package com.tencent.manager.filemanager.mainloads;

/**
 * Plain data holder for storage card figures: percentage, total, free and index sum.
 */
public class ScCardMessageEntity {

    //表示item的百分比
    public int itemPercentage;
    //总空间大小
    public long totalSize;
    //可用空间
    public long freeSize;
    //索引之和
    public long indexSumSize;
}
