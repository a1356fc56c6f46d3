package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for the RxPermissions library, which no registry serves. requestEach emits the real
 * state of each permission; those not yet granted are asked for through a headless fragment of
 * the Activity, and the answer the Activity gets back is emitted when it comes.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> granted = new ArrayList<>();
        List<String> asked = new ArrayList<>();
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(new Permission(permission, true, false));
            } else {
                asked.add(permission);
            }
        }
        if (asked.isEmpty()) {
            return Observable.fromIterable(granted);
        }
        FragmentManager manager = mActivity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        PublishSubject<Permission> answers = PublishSubject.create();
        fragment.answers = answers;
        fragment.requestPermissions(asked.toArray(new String[0]), REQUEST_CODE);
        return Observable.concat(Observable.fromIterable(granted), answers);
    }

    /**
     * Receives the Activity's answer to the request and hands it on.
     */
    public static class RequestFragment extends Fragment {
        PublishSubject<Permission> answers;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || answers == null) {
                return;
            }
            PublishSubject<Permission> subject = answers;
            answers = null;
            for (int i = 0; i < permissions.length; i++) {
                boolean isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], isGranted,
                        !isGranted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            subject.onComplete();
        }
    }
}
