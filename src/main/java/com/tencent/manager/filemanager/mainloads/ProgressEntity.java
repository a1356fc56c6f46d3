package com.tencent.manager.filemanager.mainloads;

/**
 * Data for one GridView cell: an ARGB colour, label, size text and a progress value used for
 * ordering.
 */
public class ProgressEntity implements Comparable{

    public int colorResource;
    public String text;
    public String contentSize;
    public int progress;

    @Override
    public int compareTo(Object o) {
        // Orders by progress, largest first: this at 30 and other at 50 gives 20, so this sorts
        // after.
        return ((ProgressEntity)o).progress-this.progress;
    }
}
