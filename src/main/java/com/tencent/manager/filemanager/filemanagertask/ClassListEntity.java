/*
 * Describes one category tile: its icon, label and colour, and what tapping it loads (the file
 * type, a URI string, a menu id, and the collection or delete flags).
 */
package com.tencent.manager.filemanager.filemanagertask;

import com.tencent.manager.filemanager.fileexplorer.Util;

import java.io.Serializable;

/**
 * Description: 搜集大分类对应的图片和标签
 *
 */
public class ClassListEntity implements Serializable
{
    public int resourceId;// 默认显示的图片
    public String classListName;//默认显示的标签
    public int textColor;// 默认标签的颜色
    public Util.FileType fileType;  //当前类的具体类型（比如文档、excel、word等）
    public String fileUriForIntent; //需要打开的这类文件的索引
    public int leftMenuId; //左边展开目录时对应的menuid
    public boolean isColletion;//是否要获取收藏夹数据
    public boolean isDelete;//是否要获取回收站的数据
}
