/*
 * Receives true when storage permission was granted, false when it was denied or the request
 * failed.
 */
package com.tencent.manager.filemanager.utils;

/**
 * Description SD卡权限获取之后的回调接口
 */
public interface RxPermissionResult {

    void requestSdCardBack(boolean isSuccess);
}
