/*
 * Plain data for one left-menu row: its text, row type and selection state.
 */
package com.tencent.manager.filemanager.leftmenuview;

public class LeftMenuEntity {
    public boolean isSelect;
    public int indexType;
    public String menuText;
}
