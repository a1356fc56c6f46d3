/*
 * Single-method callback letting a component answer a back action with a boolean.
 */
package com.tencent.manager.filemanager.utils;

public interface IBackListener {

    boolean onBack();
}
