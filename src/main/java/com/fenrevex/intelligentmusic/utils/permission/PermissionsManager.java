package com.fenrevex.intelligentmusic.utils.permission;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions that the app's manifest declares.
 */
public class PermissionsManager {
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;
    private final List<PermissionsResultAction> pendingActions = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /**
     * Reports every declared permission that is already granted to the action, and asks the
     * system for the others (the activity's onRequestPermissionsResult hands the answer to
     * notifyPermissionsChange). With nothing left to ask, the action's onGranted runs at once.
     */
    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        String[] declared = getManifestPermissions(activity);
        if (action != null) {
            action.registerPermissions(declared);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : declared) {
            if (PermissionHelper.checkPermission(activity, permission)) {
                if (action != null) {
                    action.onResult(permission, Permissions.GRANTED);
                }
            } else {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            if (action != null) {
                pendingActions.add(action);
            }
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    /**
     * Hands the system's answer to the actions that wait for it.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (PermissionsResultAction action : pendingActions) {
            for (int i = 0; i < permissions.length; i++) {
                action.onResult(permissions[i], results[i] == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED : Permissions.DENIED);
            }
        }
        pendingActions.clear();
    }

    private static String[] getManifestPermissions(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new String[0];
    }
}
