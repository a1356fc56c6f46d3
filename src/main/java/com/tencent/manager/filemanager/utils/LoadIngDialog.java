/*
 * Full-screen loading dialog that shows two text lines and consumes the back key, showing a wait
 * toast instead of closing.
 */
package com.tencent.manager.filemanager.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.manager.filemanager.R;

public class LoadIngDialog extends Dialog {

    private Activity mContext;
    private TextView mText, mIndexText;

    public LoadIngDialog(Activity context) {
        super(context, R.style.Dialog_Fullscreen);
        this.mContext = context;
    }

    /**
     * mText is only assigned in onCreate, so call this after the dialog has been created; null or
     * empty text leaves the current text in place.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text))
            mText.setText(text);
    }

    public void setIndexText(String text) {
        if (!TextUtils.isEmpty(text))
            mIndexText.setText(text);
    }

    public TextView getIndexText() {
        return mIndexText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with a null parent because setContentView attaches the view to the dialog's
        // window.
        View view = mContext.getLayoutInflater().inflate(R.layout.ad_loading_view, null);
        setContentView(view);

        mText = view.findViewById(R.id.text);
        mIndexText = view.findViewById(R.id.index_text);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    ToastUtils.showToast("Please wait...");
                    // Returning true consumes back, so the user cannot dismiss this dialog with
                    // it.
                    return true;
                }
                return false;
            }
        });
    }
}
