/*
 * Runs the picker screen over a small image table served by Media, which setUp registers under the
 * "media" authority and fills with three paths. The test checks the listing order and the tips
 * shown below the minimum or past the maximum. It also checks the result handed back through
 * PickerMediaContract, and that a default parameter allows only one checked item. tip reads the
 * latest dialog by joining every TextView text under its decor view.
 */
package com.ps.image.make;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ps.image.make.activity.PickerMediaActivity;
import com.ps.image.make.adapter.MediaPickerAdapter;
import com.ps.image.make.entity.MediaModel;
import com.ps.image.make.entity.PickerMediaParameter;
import com.ps.image.make.entity.PickerMediaResult;
import com.ps.image.make.view.PickerMediaContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerMediaTest {
    /** The MediaStore's image table: rows inserted through the ContentResolver, answered newest first. */
    public static class Media extends ContentProvider {
        /**
         * Kept in insertion order; query walks the list backwards, so the last path inserted
         * becomes the first row.
         */
        final List<String> paths = new ArrayList<>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The cursor takes the caller's projection as its columns and each row holds one
            // value. MatrixCursor rejects rows whose length differs from the column count, so a
            // query must ask for exactly one column. Selection and sort order are ignored.
            MatrixCursor c = new MatrixCursor(p);
            for (int i = paths.size() - 1; i >= 0; i--) c.addRow(new Object[]{paths.get(i)});
            return c;
        }
        /**
         * Stores only the DATA value and returns the Uri it was given.
         */
        public Uri insert(Uri u, ContentValues v) { paths.add(v.getAsString(MediaStore.MediaColumns.DATA)); return u; }
        public String getType(Uri u) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // "media" is the MediaStore authority, so inserts and queries on
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI reach Media.
        Robolectric.setupContentProvider(Media.class, "media");
        ShadowEnvironment.addExternalDir("sdcard");
        for (String p : new String[]{"/sdcard/a.png", "/sdcard/b.png", "/sdcard/c.png"}) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.MediaColumns.DATA, p);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        // Depth-first, appending children's text in child order; views that are neither TextView
        // nor ViewGroup add nothing.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    private static String tip() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static MediaModel model(String path) {
        return new MediaModel(path, MediaModel.IMAGE, null);
    }

    private static View item(RecyclerView list, int position) {
        // Works only for positions that already have a bound holder, so the test first waits until
        // all three rows are laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsLimitsAndHandsBackTheSelection() {
        PickerMediaContract contract = new PickerMediaContract();
        PickerMediaActivity a = Robolectric.buildActivity(PickerMediaActivity.class,
                contract.createIntent(app, new PickerMediaParameter().picture().min(2).max(2).requestCode(7))).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_picker_media);
        TestSupport.await(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList(model("/sdcard/c.png"), model("/sdcard/b.png"), model("/sdcard/a.png")),
                ((MediaPickerAdapter) list.getAdapter()).getData());
        View ok = a.findViewById(R.id.top_bar_right_text);
        ok.performClick();
        assertEquals("请选择图片", tip());
        item(list, 0).performClick();
        ok.performClick();
        // With one picture chosen against a minimum of two, confirming shows a tip instead of
        // finishing.
        assertEquals("最少2张图片", tip());
        item(list, 1).performClick();
        item(list, 2).performClick();
        // A third choice against a maximum of two is refused with a tip, so the selection stays at
        // c and b, which is what the result carries.
        assertEquals("最多2张图片", tip());
        assertFalse(a.isFinishing());
        ok.performClick();
        assertTrue(a.isFinishing());
        PickerMediaResult result = contract.parseResult(shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // The screen finishes with result code 1000, the code the contract reads as a pick, and
        // the request code 7 set at creation comes back.
        assertEquals(1000, shadowOf(a).getResultCode());
        assertTrue(result.isPicker());
        assertEquals(Arrays.asList(model("/sdcard/c.png"), model("/sdcard/b.png")), result.getResultData());
        assertEquals(7, result.getRequestCode());

        PickerMediaActivity single = Robolectric.buildActivity(PickerMediaActivity.class,
                contract.createIntent(app, new PickerMediaParameter())).setup().get();
        RecyclerView list1 = single.findViewById(R.id.recycler_picker_media);
        TestSupport.await(() -> list1.getChildCount() == 3);
        item(list1, 0).performClick();
        item(list1, 1).performClick();
        TestSupport.await(() -> !((CheckBox) item(list1, 0).findViewById(R.id.cb_item)).isChecked()
                && ((CheckBox) item(list1, 1).findViewById(R.id.cb_item)).isChecked());
        assertEquals(Arrays.asList(model("/sdcard/b.png")), ((MediaPickerAdapter) list1.getAdapter()).getSelectedItems());
    }
}
