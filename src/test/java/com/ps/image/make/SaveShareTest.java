/*
 * Saves the picture held in PictureHolder through PsSaveActivity, then shares it. While the
 * all-files access app op is ignored, the save click opens that setting instead of saving. Once
 * the op is allowed, the click writes one file into the public Pictures folder and finishes with
 * RESULT_OK. A second screen shares through a FileProvider Uri whose metadata names another file
 * in the same folder. assertPicture compares by sampling, because files are decoded back rather
 * than compared bit for bit.
 */
package com.ps.image.make;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.widget.ImageView;

import com.ps.image.make.activity.PsSaveActivity;
import com.ps.image.make.ads.AdConfig;
import com.ps.image.make.util.PictureHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // the quarters' centres match (JPEG leaves them within a few levels)
    private static void assertPicture(Bitmap expected, Bitmap actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        // Steps of half the size, starting at a quarter, visit the four quarters' centres; for 80
        // by 60 that is x 20 and 60, y 15 and 45.
        for (int x = expected.getWidth() / 4; x < expected.getWidth(); x += expected.getWidth() / 2)
            for (int y = expected.getHeight() / 4; y < expected.getHeight(); y += expected.getHeight() / 2) {
                int e = expected.getPixel(x, y), a = actual.getPixel(x, y);
                // The summed red, green and blue difference must stay under 12 at each point;
                // alpha is not compared.
                assertTrue(Math.abs(Color.red(e) - Color.red(a)) + Math.abs(Color.green(e) - Color.green(a))
                        + Math.abs(Color.blue(e) - Color.blue(a)) < 12);
            }
    }

    private static Bitmap decode(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private void allFilesAccess(int mode) {
        // Sets the MANAGE_EXTERNAL_STORAGE app op for this app's uid and package in the shadow
        // AppOpsManager; the save click behaves differently for each mode.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void savesAndShares() throws Exception {
        AdConfig.adsBlocked = true;
        ShadowEnvironment.addExternalDir("sdcard");
        // the public folders inside external storage, as on a device (the FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Bitmap picture = TestSupport.picture(80, 60);
        PictureHolder.savedBitmap = picture;
        PsSaveActivity save = Robolectric.buildActivity(PsSaveActivity.class).setup().get();
        // The preview shows the held bitmap object itself.
        assertSame(picture, ((BitmapDrawable) ((ImageView) save.findViewById(R.id.iv_preview)).getDrawable()).getBitmap());

        allFilesAccess(AppOpsManager.MODE_IGNORED);
        save.findViewById(R.id.tv_save).performClick();
        // Without access, saving opens the system's all-files access settings with request code
        // 1025 instead of writing a file.
        ShadowActivity.IntentForResult ask = shadowOf(save).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.intent.getAction());
        assertEquals(1025, ask.requestCode);
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        save.findViewById(R.id.tv_save).performClick();
        // With access allowed, the same click saves; the screen finishes by itself with RESULT_OK
        // and shows a toast.
        TestSupport.await(save::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file is written, into the Pictures folder under external storage.
        assertEquals(1, files.length);
        assertPicture(picture, decode(files[0]));

        // A fresh screen still finds the picture because PictureHolder.savedBitmap is a static
        // field and was not cleared.
        PsSaveActivity share = Robolectric.buildActivity(PsSaveActivity.class).setup().get();
        share.findViewById(R.id.tv_share).performClick();
        Intent chooser = TestSupport.next(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ps.image.make.fileprovider", uri.getAuthority());
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The provider reports a display name and size. The named file lies in the saved
            // file's folder but is a different file, so sharing writes its own copy.
            File shared = new File(files[0].getParentFile(), c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertNotEquals(files[0], shared);
            assertEquals(shared.length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertPicture(picture, decode(shared));
        }
        // Sharing leaves the screen open, unlike saving.
        assertFalse(share.isFinishing());
    }
}
