package com.ps.image.make.util;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import permission.lib.core.Permissions;

public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * Calls onGranted() at once when the permission is held. Otherwise all-files access (API 30+) opens the
     * system's settings screen with request code 1025 (BaseActivity answers with turnSystemPermissionBack()),
     * and any other permission is asked for at run time (below API 30 all-files access means WRITE_EXTERNAL_STORAGE).
     */
    public static void requestPermission(ComponentActivity activity, PermissionCallback callback, String permission) {
        boolean allFiles = Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission);
        if (allFiles && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        if (Permissions.isGranted(activity, permission)) {
            callback.onGranted();
        } else if (allFiles && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), 1025);
        } else {
            @SuppressWarnings("unchecked")
            ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = activity.getActivityResultRegistry().register("permission " + permission,
                    new ActivityResultContracts.RequestPermission(), granted -> {
                        launcher[0].unregister();
                        if (granted) callback.onGranted();
                    });
            launcher[0].launch(permission);
        }
    }
}
