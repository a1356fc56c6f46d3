/*
 * Detects the soft keyboard opening and closing by watching how the window's visible height
 * changes on each global layout pass of the decor view. The first pass only records the height;
 * later passes report a drop or rise of more than 200 pixels to the listener and make the new
 * height the baseline. A listener can only be attached through the static setListener, which
 * creates a helper for the given activity.
 */
package com.tencent.manager.filemanager.widgets;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardStateHelper {
    private View rootView;
    /**
     * Zero means no layout pass has been seen yet; later it holds the height at which the last
     * keyboard change was reported.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftKeyboardStateHelper(Activity activity) {

        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                //获取当前界面可视部分
                int visibleHeight = r.height();
                //第一次进来
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // 界面根本没有变化
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                //键盘弹出了
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // 键盘收起了
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    /**
     * 设置接口的快捷方式
     *
     * @param activity
     * @param listener
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The helper is not kept here; it stays reachable through the layout listener it
        // registered on the decor view.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(activity);
        softKeyboardStateHelper.setOnSoftKeyBoardChangeListener(listener);
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
