/*
 * Stand-in for the permission-request library's screen (not served here): asks Android for the
 * permissions it is started with, then returns RESULT_OK to its caller.
 */
package com.jf.applypermission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import lib.permission.model.Permission;

/**
 * Passes the permission names as an extra, requests them on creation and returns RESULT_OK
 * whatever the grant results hold.
 */
public class ApplyPermissionActivity extends Activity {
    public static final int REQUEST_CODE = 1001;
    private static final String EXTRA_PERMISSIONS = "permissions";

    public static void start(Activity activity, Permission[] permissions) {
        String[] names = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            names[i] = permissions[i].permission;
        }
        Intent intent = new Intent(activity, ApplyPermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, names);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        setResult(RESULT_OK);
        finish();
    }
}
