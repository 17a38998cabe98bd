package com.callavel.hzyjkd.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions by code: 2 camera (torch), 10 phone call, 15 audio settings, 100 everything
 * asked for at first launch.
 */
public class PermissionUtils {
    public static final int CODE_CAMERA = 2;
    public static final int CODE_CALL_PHONE = 10;
    public static final int CODE_AUDIO_SETTINGS = 15;
    public static final int CODE_INIT = 100;

    private static PermissionGrant permissionGrant;
    private static int requestCode;

    private static String[] getPermissions(int code) {
        switch (code) {
            case CODE_CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case CODE_CALL_PHONE:
                return new String[]{Manifest.permission.CALL_PHONE};
            case CODE_AUDIO_SETTINGS:
                return new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS};
            case CODE_INIT:
                return new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                return new String[0];
        }
    }

    /**
     * Asks for the permissions of the grant's codes that are not held yet. When none is missing,
     * onRequestResult gets an empty list at once; otherwise the activity's
     * onRequestPermissionsResult must forward to {@link #onRequestPermissionsResult}.
     */
    public static void setRequestPermissions(Activity activity, PermissionGrant grant) {
        Integer[] codes = grant.onPermissionGranted();
        List<String> missing = new ArrayList<>();
        for (Integer code : codes) {
            for (String permission : getPermissions(code)) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                        && !missing.contains(permission)) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            grant.onRequestResult(new ArrayList<String>());
            return;
        }
        permissionGrant = grant;
        requestCode = codes[0];
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
    }

    /**
     * Hands the denied permissions of the pending request to its grant; an empty list means all
     * were granted.
     */
    public static void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        if (permissionGrant == null || code != requestCode) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionGrant grant = permissionGrant;
        permissionGrant = null;
        grant.onRequestResult(denied);
    }

    public static boolean hasPermission(Context context, int code) {
        for (String permission : getPermissions(code)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface PermissionGrant {
        /**
         * The permission codes to ask for.
         */
        Integer[] onPermissionGranted();

        /**
         * The permissions refused; empty when all are held.
         */
        void onRequestResult(List<String> deniedList);
    }
}
