/*
 * One settings row: an icon resource id and its text.
 */
package com.tencent.manager.filemanager.mainloads;

//设置的实体模型
public class SettingEntity {
    public int   resourceIcon;
    public String settingItemText;
}
