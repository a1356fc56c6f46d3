/*
 * File entry from a search; itemType is the category index that found it.
 */
package com.tencent.manager.filemanager.searchdata;

import com.tencent.manager.filemanager.fileexplorer.FileInfo;

public class SearchEntity extends FileInfo {

    //对应Rv的type属性
    public int itemType;

}
