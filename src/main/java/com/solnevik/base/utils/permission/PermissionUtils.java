/*
 * Asks the user, through a helper activity, for every permission in the app's manifest that has
 * not been granted yet. request stores one static instance holding the callback and the manifest's
 * permission list, then starts PermissionActivity. PermissionActivity reads that instance back
 * through the static accessors, runs the callback and drops permissions that are already granted.
 * It then asks for the rest with request code 1, and after the answer it keeps only those still
 * denied and finishes. Each call to request replaces the instance, so only the latest callback and
 * list are used.
 */
package com.solnevik.base.utils.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import lib.common.base.util.app.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PermissionUtils {


    public interface PermissionCallback {
        void onRequest(Activity activity);
    }

    /**
     * Runs with the helper activity before that activity's super.onCreate. It may be null.
     */
    public PermissionCallback callback;
    /**
     * Starts as the manifest's requested permissions. checkPermissions and keepDeniedPermissions
     * narrow it to the denied ones by replacing the list.
     */
    public List<String> permissions;


    public static PermissionUtils instance;

    static {
        // The returned list is discarded, so loading this class requires AppContext.getContext()
        // to be ready already.
        getDefaultPermissions();
    }

    public static PermissionUtils getInstance() {
        return instance;
    }

    public static PermissionCallback getCallback(PermissionUtils utils) {
        return utils.callback;
    }

    /**
     * As a side effect, this also narrows the instance's permission list to the denied
     * permissions.
     */
    public static boolean shouldFinish(PermissionUtils utils, Activity activity) {
        return utils.checkPermissions(activity);
    }

    public static List<String> getPermissionList(PermissionUtils utils) {
        return utils.permissions;
    }

    public static void startRequest(PermissionUtils utils, Activity activity) {
        utils.keepDeniedPermissions(activity);
    }

    public static List<String> getDefaultPermissions() {
        return getPermissions(AppContext.getContext().getPackageName());
    }

    /**
     * Reads requestedPermissions from the package info, and an unknown package name gives an empty
     * list. Arrays.asList returns a fixed-size list, so the later filtering builds a new list
     * instead of removing items.
     */
    public static List<String> getPermissions(String packageName) {
        PackageManager pm = AppContext.getContext().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            return Arrays.asList(pi.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }


    public static class PermissionActivity extends Activity {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // With FLAG_NOT_TOUCHABLE this window receives no touches, and they pass to the
            // windows behind it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            // Reached when the activity starts without request having run in this process, for
            // example after the process was recreated. There is nothing to ask, so it finishes.
            if (getInstance() == null) {
                super.onCreate(savedInstanceState);
                Log.e("PermissionUtils", "request permissions failed");
                finish();
                return;
            }

            // The callback runs before super.onCreate and before any permission is checked.
            if (getCallback(getInstance()) != null) {
                getCallback(getInstance()).onRequest(this);
            }

            super.onCreate(savedInstanceState);
            // Finishes immediately when every listed permission is already granted.
            if (shouldFinish(getInstance(), this)) {
                finish();
                return;
            }
            List<String> list = getPermissionList(instance);
            if (list != null) {
                int leftPermissionSize = list.size();
                if (leftPermissionSize <= 0) {
                    finish();
                } else {
                    // Uses request code 1. onRequestPermissionsResult ignores the code and the
                    // grant results and checks each permission again itself.
                    requestPermissions(list.toArray(new String[leftPermissionSize]), 1);
                }
            }

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            startRequest(instance, this);
            finish();
        }


        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Any touch that reaches this activity is consumed and closes it.
            finish();
            return true;
        }
    }

    /**
     * Sets the instance and opens PermissionActivity, which asks for the manifest's permissions
     * that are not granted yet.
     */
    public static void request(Activity activity, PermissionCallback callback) {
        instance = new PermissionUtils();
        instance.callback = callback;
        instance.permissions = getDefaultPermissions();
        activity.startActivity(new Intent(activity, PermissionActivity.class));
    }

    /**
     * After the answer, keeps only the permissions that are still denied.
     */
    public final void keepDeniedPermissions(Activity activity) {
        permissions = denied(activity);
    }

    /**
     * Drops the granted permissions; true when nothing is left to ask for.
     */
    public final boolean checkPermissions(Activity activity) {
        permissions = denied(activity);
        return permissions.isEmpty();
    }

    private List<String> denied(Activity activity) {
        List<String> left = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                left.add(permission);
            }
        }
        return left;
    }
}
