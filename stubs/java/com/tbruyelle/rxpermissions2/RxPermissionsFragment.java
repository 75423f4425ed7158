// Stand-in for RxPermissions' headless fragment (RxPermissions is not served): asks the system for permissions and hands the answers on.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.ReplaySubject;

/**
 * Nothing here overrides onCreate, so this fragment is not retained across configuration changes,
 * whereas the library's fragment calls setRetainInstance(true) there.
 */
public class RxPermissionsFragment extends Fragment {
    static final String TAG = "RxPermissionsStandIn";
    private static final int REQUEST_CODE = 42;

    private final Map<String, ReplaySubject<Permission>> subjects = new HashMap<>();

    ReplaySubject<Permission> subjectFor(String permission) {
        ReplaySubject<Permission> subject = subjects.get(permission);
        if (subject == null) {
            subject = ReplaySubject.create();
            subjects.put(permission, subject);
        }
        return subject;
    }

    @SuppressWarnings("deprecation")
    void requestNow(String[] permissions) {
        requestPermissions(permissions, REQUEST_CODE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) return;
        for (int i = 0; i < permissions.length; i++) {
            ReplaySubject<Permission> subject = subjects.remove(permissions[i]);
            // A result for a permission that was never asked for is skipped silently here, whereas
            // the library logs an error and returns at that point.
            if (subject == null) continue;
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted,
                    !granted && shouldShowRequestPermissionRationale(permissions[i])));
            subject.onComplete();
        }
    }
}
