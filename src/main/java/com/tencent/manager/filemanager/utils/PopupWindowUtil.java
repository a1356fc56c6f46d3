/*
 * Works out the screen position for a popup anchored to a view: right-aligned to the screen, below
 * the anchor when it fits, otherwise above it.
 */
package com.tencent.manager.filemanager.utils;

import android.view.View;

/**
 * 描述：PopupWindow工具类
 */
public class PopupWindowUtil {

    /**
     * 计算PopWindow显示的位置
     *
     * @param anchorView 锚点控件
     * @param contentView PopWindow布局文件
     * @return x,y 坐标
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        final int windowPos[] = new int[2];
        final int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        final int anchorHeight = anchorView.getHeight();
        final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());
        // Measured with UNSPECIFIED so the content reports its natural size before the popup
        // exists.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 锚点下方空间不足时向上显示
        boolean isNeedShowUp = (screenHeight - anchorLocation[1] - anchorHeight < windowHeight);

        windowPos[0] = screenWidth - windowWidth;

        // E.g. a screen 1920 tall with the anchor at y 1500 and 100 high leaves 320 below, so a
        // 400-high window goes up to y 1100.
        if (isNeedShowUp) {
            windowPos[1] = anchorLocation[1] - windowHeight;
        } else {
            windowPos[1] = anchorLocation[1] + anchorHeight;
        }
        return windowPos;
    }
}
