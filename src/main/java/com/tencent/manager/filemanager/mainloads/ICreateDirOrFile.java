/*
 * Callback for reporting that a directory or file was created, with its path.
 */
package com.tencent.manager.filemanager.mainloads;

public interface ICreateDirOrFile {
    public void createDirOrFileSuccess(String path);
}
