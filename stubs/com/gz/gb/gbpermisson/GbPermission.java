// Stand-in for the GbPermission library (com.gz.gb.gbpermisson, not public): asks for runtime permissions through a
// headless support Fragment (so the Activity's onRequestPermissionsResult reaches it without any code in the caller).
// All granted: callback gets them all; otherwise callbackNo gets the denied ones.
package com.gz.gb.gbpermisson;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.gz.gb.gbpermisson.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GbPermission {
    private final Activity activity;
    private String[] permissions = new String[0];
    private PermissionCallback callback;
    private PermissionCallback callbackNo;

    private GbPermission(Activity activity) {
        this.activity = activity;
    }

    /** The activity must be a FragmentActivity. */
    public static GbPermission with(Activity activity) {
        return new GbPermission(activity);
    }

    public GbPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public GbPermission callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public GbPermission callbackNo(PermissionCallback callbackNo) {
        this.callbackNo = callbackNo;
        return this;
    }

    public void ask() {
        if (denied().isEmpty()) {
            deliver();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        return denied;
    }

    private void deliver() {
        List<String> denied = denied();
        if (denied.isEmpty()) {
            if (callback != null) callback.onGranted(Arrays.asList(permissions));
        } else if (callbackNo != null) {
            callbackNo.onGranted(denied);
        }
    }

    /** Requests the permissions when added, hands the answer back and removes itself. */
    public static class RequestFragment extends Fragment {
        GbPermission request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (request != null) requestPermissions(request.permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The answer is read back from the permission state, so a cancelled dialog counts as denied.
            GbPermission r = request;
            request = null;
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (r != null) r.deliver();
        }
    }
}
