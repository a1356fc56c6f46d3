/*
 * Static helpers that read the application's display metrics, resources and system properties to
 * convert between dp, sp and pixels. They also measure the screen and its status and navigation
 * bars, report size, resolution and orientation, and hide the soft keyboard. Most methods take
 * their Context from MyApplication.getInstance(), so that singleton must be ready before they run.
 * The bar-height helpers feed getScreenHeightWithoutStatusBar and getScreenHeightWithoutAnyBar,
 * and checkDeviceHasNavigationBar decides whether the navigation bar is subtracted. The static
 * field lastClickTime is the only state kept between calls, shared by every caller of
 * isTooFastClick.
 */
package com.tencent.manager.filemanager.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.tencent.manager.filemanager.applications.MyApplication;

import java.lang.reflect.Method;
import java.math.BigDecimal;

public class ScreenUtils {

	/**
	 * dp to px
	 * 
	 * @param dpValue
	 * @return
	 */
	public static int dp2px(float dpValue) {
		float scale = MyApplication.getInstance().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for non-negative input: with density
		// 2.75, 10 dp gives 27.5 + 0.5, truncated to 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px to dp
	 * 
	 * @param pxValue
	 * @return
	 */
	public static int px2dp(float pxValue) {
		float scale = MyApplication.getInstance().getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 28 px at density 2.75 gives 10.18 + 0.5, truncated
		// to 10 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * px to sp
	 * 
	 * @param pxValue
	 * @return
	 */
	public static int px2sp(float pxValue) {
		// scaledDensity is the density multiplied by the user's font scale, so sp conversions
		// follow the system text size setting.
		float fontScale = MyApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * sp to px
	 * 
	 * @param spValue
	 * @return
	 */
	public static int sp2px(float spValue) {
		float fontScale = MyApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * get screen width
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// These are the default display's metrics as the app sees them, which can leave out system
		// decoration such as the navigation bar; getResolution and getScreenInch read real sizes
		// instead.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	/**
	 * get screen height
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}

	/**
	 * 获取不计算状态栏的剩余屏幕高度
	 * 
	 * @param context
	 * @return 屏幕高度
	 */
	public static int getScreenHeightWithoutStatusBar(Context context) {
		int screenHeight = 0;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Subtracts the resource-based status bar height from the app-visible display height, e.g.
		// 2200 - 66 = 2134.
		screenHeight = windowManager.getDefaultDisplay().getHeight() - getStatusBarHeight();
		return screenHeight;
	}

	/**
	 * 获取不计算虚拟键和状态栏的剩余屏幕高度
	 * 
	 * @return 屏幕高度
	 */
	public static int getScreenHeightWithoutAnyBar() {
		Context context = MyApplication.getInstance();
		int screenHeight = 0;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The navigation bar height is subtracted only when the config resource and the
		// qemu.hw.mainkeys property together say the bar exists.
		if (checkDeviceHasNavigationBar(context)) {
			screenHeight = windowManager.getDefaultDisplay().getHeight() - getStatusBarHeight()
					- getNavigationBarHeight(MyApplication.getInstance());
		} else {
			screenHeight = windowManager.getDefaultDisplay().getHeight() - getStatusBarHeight();
		}
		return screenHeight;
	}

	/**
	 * get the screen scale between width and height
	 * 
	 * @return scale
	 */
	public static float getScreenScale() {
		// Width over height in pixels, e.g. 1080 / 2340 ≈ 0.46 in portrait; both sides come from
		// the current metrics, so the value rises above 1 in landscape.
		return (float) (getScreenWidth(MyApplication.getInstance())) / (float) (getScreenHeight(MyApplication
				.getInstance()));
	}

	/**
	 * set screen brightness
	 * 
	 * @param window
	 * @param brightness
	 */
	public void setScreenBrightness(Window window, int brightness) {
		WindowManager.LayoutParams params = window.getAttributes();
		// Maps the 0-255 input onto the window's 0.0-1.0 brightness range, e.g. 128 becomes about
		// 0.50; the setting applies to this window only.
		params.screenBrightness = brightness / 255.0f;
		window.setAttributes(params);
	}

	/**
	 * 
	 * 获取状态栏高度
	 * 
	 * @return
	 */
	public static int getStatusBarHeight() {
		int result = 0;
		int resourceId = MyApplication.getInstance().getResources()
				.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the name isn't found, in which case a fixed 50 pixels is
		// used.
		if (resourceId > 0) {
			result = MyApplication.getInstance().getResources().getDimensionPixelSize(resourceId);
		} else {
			result = 50;
		}
		return result;
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusHeight(Context context) {

		int statusHeight = 50;
		try {
			// Reads the same status_bar_height dimen through the internal R class by reflection;
			// any failure is swallowed and the 50-pixel default is returned.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = (Integer) clazz.getField("status_bar_height").get(object);
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
		}
		return statusHeight;
	}

	/**
	 * 获取虚拟键盘高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getNavigationBarHeight(Context context) {
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		return resources.getDimensionPixelSize(resourceId);
	}

	/**
	 * 判断屏幕处于竖屏状态
	 * 
	 * @return
	 */
	public static boolean isScreenOrientationPortrait() {
		return MyApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * 判断屏幕处于横屏状态
	 * 
	 * @return
	 */
	public static boolean isScreenOrientationLandscape() {
		return MyApplication.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 检查是否存在虚拟按键栏
	 *
	 * @param context
	 * @return
	 */
	public static boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		// Starts from the platform's config_showNavigationBar flag and stays false when that
		// resource is absent.
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			// SystemProperties.get is static, so the receiver passed to invoke is ignored. "1"
			// means hardware keys exist and forces false, "0" forces true, and any other value or
			// a reflection failure keeps the resource answer.
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
		}
		return hasNavigationBar;

	}

	/**
	 * Time of the most recent isTooFastClick call in milliseconds, shared by every caller; starts
	 * at 0.
	 */
	private static long lastClickTime;

	public static boolean isTooFastClick(long diff) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Updated on every call, even one that returns true, so each tap restarts the window. With
		// diff 500, taps at t and t+300 make the second return true. The first call returns false
		// because its gap from 0 is huge, and a gap of 0 or less also returns false.
		lastClickTime = time;
		if (timeD > 0 && timeD < diff) {
			return true;
		}
		return false;
	}

	/**
	 * 获取屏幕尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static double getScreenInch(Activity context) {
		double mInch = 0;
		try {
			Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			defaultDisplay.getMetrics(dm);
			int mRealWidth = 0;
			int mRealHeight = 0;
			// API 17+ gives the full physical pixel size including system bars; API 14-16 calls
			// the hidden raw size getters by reflection; older versions fall back to the
			// app-visible metrics.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Point realSize = new Point();
				defaultDisplay.getRealSize(realSize);
				mRealWidth = realSize.x;
				mRealHeight = realSize.y;
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// API 14 to 16
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				mRealWidth = (Integer) mGetRawW.invoke(defaultDisplay);
				mRealHeight = (Integer) mGetRawH.invoke(defaultDisplay);
			} else {
				mRealWidth = dm.widthPixels;
				mRealHeight = dm.heightPixels;
			}
			// Diagonal in inches from pixels divided by dots per inch on each axis, rounded to one
			// decimal: 1080x2340 at 400 dpi gives sqrt(2.7² + 5.85²) ≈ 6.44, so 6.4. Any exception
			// leaves the result at 0.
			mInch = formatDouble(
					Math.sqrt((mRealWidth / dm.xdpi * (mRealWidth / dm.xdpi))
							+ (mRealHeight / dm.ydpi * (mRealHeight / dm.ydpi))), 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mInch;
	}

	public static String getResolution() {
		WindowManager windowManager = (WindowManager) MyApplication.getInstance().getSystemService(
				Context.WINDOW_SERVICE);
		String mWidth = "0";
		String mHeight = "0";
		// Without a window manager the result stays "0*0"; otherwise it is width and height joined
		// by '*', e.g. "1080*2340".
		if (windowManager != null) {
			DisplayMetrics dm = new DisplayMetrics();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				windowManager.getDefaultDisplay().getRealMetrics(dm);
				mWidth = String.valueOf(dm.widthPixels);
				mHeight = String.valueOf(dm.heightPixels);
			} else {
				mWidth = String.valueOf(windowManager.getDefaultDisplay().getWidth());
				mHeight = String.valueOf(windowManager.getDefaultDisplay().getHeight());
			}
		}
		return mWidth + "*" + mHeight;
	}

	private static double formatDouble(double value, int num) {
		BigDecimal mDecimal = new BigDecimal(value);
		// Rounds half up to num decimal places: 6.443 with num 1 gives 6.4, and 6.46 gives 6.5.
		return mDecimal.setScale(num, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	public static void hideIME(View view) {
		InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was originally shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
