/*
 * Holds one category query's content URI, index type, selection and sort order.
 */
package com.tencent.manager.filemanager.filemanagertask;

import android.net.Uri;

/**
 * Description:获取分类文件数据对应的封装信息类（文档、bt等类）
 *
 */
public class QueryClassEntity
{
    Uri uri;
    int indexType;
    String selection;
    String sortOrder;
}
