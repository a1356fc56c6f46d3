/*
 * Shows short messages through one shared Toast, created lazily from the application context and
 * given a freshly built, centred view on each call. Because the instance is reused, a new message
 * replaces the content and duration of the current one. The String and string-resource overloads
 * build the same layout, and the one-argument forms default to LENGTH_LONG.
 */
package com.tencent.manager.filemanager.utils;

import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.manager.filemanager.R;
import com.tencent.manager.filemanager.applications.MyApplication;

public class ToastUtils {

	/**
	 * Created on first use and kept for the whole process; only its view, gravity and duration
	 * change between calls.
	 */
	private static Toast mToast;

	private ToastUtils() {
	}

	public static void showToast(String info) {
		showToast(info, Toast.LENGTH_LONG);
	}

	public static void showToast(String text, int length) {
		if (mToast == null) {
			mToast = new Toast(MyApplication.getInstance());
		}
		LinearLayout linearLayout = new LinearLayout(MyApplication.getInstance());
		linearLayout.setBackgroundResource(R.drawable.toast_bg);
		// Padding is in raw pixels, while setTextSize(18) below is in sp.
		linearLayout.setPadding(80, 10, 80, 10);
		TextView textView = new TextView(MyApplication.getInstance());
		textView.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.white));
		textView.setText(text);
		textView.setTextSize(18);
		linearLayout.addView(textView);
		// Centred with a 30-pixel vertical offset.
		mToast.setGravity(Gravity.CENTER, 0, 30);
		mToast.setView(linearLayout);
		mToast.setDuration(length);
		mToast.show();
	}

	public static void showToast(@StringRes int resId) {
		showToast(resId, Toast.LENGTH_LONG);
	}

	public static void showToast(@StringRes int resId, int length) {

		if (mToast == null) {
			mToast = new Toast(MyApplication.getInstance());
		}
		LinearLayout linearLayout = new LinearLayout(MyApplication.getInstance());
		TextView textView = new TextView(MyApplication.getInstance());
		linearLayout.setBackgroundResource(R.drawable.toast_bg);
		textView.setText(resId);
		textView.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.white));
		linearLayout.setPadding(80, 10, 80, 10);
		textView.setTextSize(18);
		linearLayout.addView(textView);
		mToast.setView(linearLayout);
		mToast.setGravity(Gravity.CENTER, 0, 30);
		mToast.setDuration(length);
		mToast.show();
	}
}
