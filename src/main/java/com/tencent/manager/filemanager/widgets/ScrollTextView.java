/*
 * A single-line text view that scrolls its text as an endless marquee. The constructor sets
 * marquee ellipsizing with an unlimited repeat count and the selected state, and isFocused always
 * reports true so the marquee keeps running even while another view holds focus.
 */
package com.tencent.manager.filemanager.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ScrollTextView extends AppCompatTextView {

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        formatText();
    }

    private void formatText() {
        setSingleLine(true);
        setLines(1);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setSelected(true);
        setSelectAllOnFocus(true);
        // -1 makes the marquee repeat without end.
        setMarqueeRepeatLimit(-1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    /**
     * 强制返回 true
     *
     * @return
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
