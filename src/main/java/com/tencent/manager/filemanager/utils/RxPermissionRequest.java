/*
 * Requests external storage write permission for an Activity through RxPermissions and reports the
 * outcome to a RxPermissionResult. A grant creates the app's folders via AppConfig.creatAllDir
 * before reporting success. A denial reports failure with a toast, and a denial the user marked
 * not to ask again also opens a dialog leading to the app's system settings page. hasPermission is
 * a separate check that makes no request.
 */
package com.tencent.manager.filemanager.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.manager.filemanager.R;
import com.tencent.manager.filemanager.applications.AppConfig;
import com.tencent.manager.filemanager.applications.MyApplication;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RxPermissionRequest {

    // Android 6.0+ RxPermission 用于获取相应的权限
    private RxPermissions mRxPermissions;

    //当前请求Activity
    private Activity mActivity;

    /**
     * RxPermissions is bound to the given Activity, which is also kept for building the dialog and
     * launching settings.
     */
    public RxPermissionRequest(Activity activity) {
        mRxPermissions = new RxPermissions(activity);
        this.mActivity = activity;
    }

    /***
     * 判断是否已经获取该权限
     */
    public boolean hasPermission(String permission) {
        // Checked against the application context; returns true only for PERMISSION_GRANTED.
        if (MyApplication.getInstance().checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /***
     * requestSdcard
     */
    @SuppressLint("CheckResult")
    public void requestSdCard(RxPermissionResult request) {
        try {
            // requestEach emits one Permission result per requested permission, here exactly one,
            // and prompts the user when it is not yet granted.
            Observable<Permission> observable = mRxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (observable != null) {
                observable.throttleFirst(2000, TimeUnit.MILLISECONDS);
                observable.subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            // 用户已经同意该权限
                            AppConfig.creatAllDir();
                            // Folders are created before the callback so the caller finds them in
                            // place when told of success.
                            requestCallBack(request, true);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            ToastUtils.showToast(R.string.no_sd_card);
                            requestCallBack(request, false);
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            ToastUtils.showToast(R.string.request_sd_card);
                            requestCallBack(request, false);
                            // The callback is told of failure first; the settings dialog is only
                            // an extra route for the user to grant it by hand.
                            AskForPermission();
                        }
                    }
                });
            } else {
                // A null observable, like an exception while subscribing, still reports failure,
                // so the caller gets an answer on these paths too.
                requestCallBack(request, false);
            }

        } catch (Exception e) {
            requestCallBack(request, false);
            e.printStackTrace();
        }

    }

    /**
     * Built once and reused; dialogIsShow keeps a second dialog from opening while one is up and
     * is cleared by the dismiss listener.
     */
    private AlertDialog.Builder alertDialog;
    private boolean dialogIsShow = false;

    private void AskForPermission() {

        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(mActivity)
                    .setTitle(MyApplication.getInstance().getResources().getString(R.string.no_base_permision))
                    .setMessage(R.string.no_base_sd_permision)
                    .setNegativeButton(R.string.cancles, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtils.showToast(R.string.no_sd_card);
                            dialog.dismiss();
                        }
                    })
                    .setNeutralButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's detail page in system settings, where the
                            // permission can be switched on.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + mActivity.getPackageName());
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                            dialog.dismiss();
                        }
                    });

            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogIsShow = false;
                }
            });
        }

        if (!dialogIsShow) {
            alertDialog.create();
            alertDialog.show();
            dialogIsShow = true;
        }
    }

    /***
     * 请求数据回调函数
     */
    private void requestCallBack(RxPermissionResult result, boolean isSuccess) {
        // A null result is allowed; the outcome is then dropped.
        if (result != null) {
            result.requestSdCardBack(isSuccess);
        }
    }
}
