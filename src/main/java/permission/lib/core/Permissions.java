/*
 * Checks whether the app holds a permission, and sends the all-files storage permission to its own
 * system query on API 30 and later.
 */
package permission.lib.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

public class Permissions {
    /** Whether the app holds the permission; all-files access on API 30+ is Environment.isExternalStorageManager(). */
    public static boolean isGranted(Context context, String permission) {
        // The constant comes first in equals, so a null permission does not throw on this line.
        // Below API 30, MANAGE_EXTERNAL_STORAGE does not take this branch.
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
