package com.tencent.manager.filemanager.applications;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's Application: gives the rest of the code its context and a handler on the main
 * thread.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;
    private Handler mMainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }
}
