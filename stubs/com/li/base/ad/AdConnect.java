package com.li.base.ad;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the maker's ad library: the ad service is not rebuilt here. showAD only logs the
 * request under the tag "AdConnect", so the app's code runs as it would with no ad to show.
 */
public class AdConnect {

    public static void showAD(Activity activity) {
        Log.i("AdConnect", "showAD " + activity.getClass().getName());
    }
}
