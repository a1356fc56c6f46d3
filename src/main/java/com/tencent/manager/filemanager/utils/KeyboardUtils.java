/*
 * Hides or shows the soft keyboard for a given view through the InputMethodManager taken from the
 * application context.
 */
package com.tencent.manager.filemanager.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.manager.filemanager.applications.MyApplication;

/**
 * 软键盘工具类
 */
public class KeyboardUtils {

    /**
     * 隐藏软键盘
     *
     * @param view EditText
     */
    public static void hideIME(View view) {
        InputMethodManager manager = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Works through the view's window token, so it has effect only while the view is attached;
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open.
        manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 弹出软键盘 {先获取焦点，在设置显示模式}
     */
    public static void showKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager)
                MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Focus is requested first because the input method serves the focused view.
            view.requestFocus();
            inputManager.showSoftInput(view, 0);
        }
    }
}
