/*
 * Hands a saved picture file to other apps through the system chooser.
 */
package com.ps.image.make.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareUtils {
    /** Offers the saved image to other apps through the app's FileProvider ("<package>.fileprovider"). */
    public static void shareImage(Context context, String path) {
        // A null path, as ImageUtils.saveBitmap returns on failure, ends silently.
        if (path == null) return;
        // getUriForFile needs a provider with this authority in the manifest and the file inside
        // one of its configured paths; otherwise it throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享图片"));
    }
}
