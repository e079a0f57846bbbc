package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not on Maven Central). requestEach asks
 * the system for the permissions not yet held, through a headless fragment of the activity, and
 * emits one Permission per name.
 */
public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                boolean held = activity.checkCallingOrSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
                // Below API 23 the real RxPermissions reports every permission as granted, but
                // this stub reports what checkCallingOrSelfPermission returns.
                if (held || Build.VERSION.SDK_INT < 23) {
                    emitter.onNext(new Permission(name, held, false));
                } else {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) {
                emitter.onComplete();
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.emitter = emitter;
            fragment.permissions = missing.toArray(new String[0]);
            activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
        });
    }

    /** Makes the request and receives its result for the activity. */
    public static class RequestFragment extends Fragment {
        ObservableEmitter<Permission> emitter;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            for (int i = 0; i < names.length; i++) {
                emitter.onNext(new Permission(names[i], results[i] == PackageManager.PERMISSION_GRANTED,
                        shouldShowRequestPermissionRationale(names[i])));
            }
            emitter.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
