/*
 * Runs each drawing tool screen under Robolectric in both ways it can be started. Started with a
 * picture file path in the intent, confirming opens the save screen with the edit in
 * PictureHolder.savedBitmap. Started from a hub with the picture already held, confirming finishes
 * with RESULT_OK and the edit in PictureHolder.pictureBitmap. The helpers wait until the tool's
 * view is fitted to the picture; the tests then tap list items, drag across views and check
 * pixels.
 */
package com.ps.image.make;

import static com.ps.image.make.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ps.image.make.activity.PsGraffitiActivity;
import com.ps.image.make.activity.PsLightActivity;
import com.ps.image.make.activity.PsMosaicActivity;
import com.ps.image.make.activity.PsSaveActivity;
import com.ps.image.make.activity.PsStickerActivity;
import com.ps.image.make.activity.PsTxtActivity;
import com.ps.image.make.ads.AdConfig;
import com.ps.image.make.util.BitmapUtils;
import com.ps.image.make.util.PictureHolder;
import com.ps.image.make.view.ColorPickerView;
import com.zero.magicshow.stickers.StickerView;
import com.zero.magicshow.stickers.TextInputDialog;
import com.zero.magicshow.widget.GraffitiView;
import com.zero.magicshow.widget.MosaicView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawing tools: light, stickers, text, mosaic, graffiti. */
@RunWith(RobolectricTestRunner.class)
public class DrawToolsTest {
    /**
     * 240×160, so a fitted view keeps a 3:2 shape.
     */
    private final Bitmap picture = picture(240, 160);

    @Before
    public void setUp() {
        // Ads are blocked so that no ad step stands between confirming and the result. Both held
        // pictures are cleared, so a path-started tool must load its own.
        AdConfig.adsBlocked = true;
        PictureHolder.pictureBitmap = null;
        PictureHolder.savedBitmap = null;
    }

    /** Started from HomeFragment with a picture path; waits until the view is fitted to the loaded picture. */
    private <T extends Activity> T withPath(Class<T> type, String key, int viewId) throws Exception {
        // The extra's key differs by tool: the sticker and mosaic screens read Picture, and the
        // graffiti screen reads path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra(key, pictureFile(RuntimeEnvironment.getApplication(), picture));
        return fitted(Robolectric.buildActivity(type, intent).setup().get(), viewId);
    }

    /** Started from a hub with no path and the held picture. */
    private <T extends Activity> T fromHub(Class<T> type, int viewId) {
        PictureHolder.pictureBitmap = picture;
        return fitted(Robolectric.buildActivity(type).setup().get(), viewId);
    }

    private static <T extends Activity> T fitted(T activity, int viewId) {
        View v = activity.findViewById(viewId);
        // Waits until the view's aspect matches the picture's, allowing an error up to the view's
        // larger side. For 240×160 in a 301×200 view, |301·160 − 200·240| = 160 ≤ 301, about one
        // pixel off.
        await(() -> PictureHolder.pictureBitmap != null && v.getWidth() > 0 && Math.abs(v.getWidth()
                * PictureHolder.pictureBitmap.getHeight() - v.getHeight() * PictureHolder.pictureBitmap.getWidth())
                <= Math.max(v.getWidth(), v.getHeight()));
        return activity;
    }

    private static void clickItem(Activity activity, int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        await(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        await(() -> true);
    }

    private static void confirm(Activity activity) {
        activity.findViewById(R.id.top_bar_right_image).performClick();
        await(() -> true);
    }

    /** The next screen is the save screen, given the edited picture in savedBitmap. */
    private void assertSaved(Activity activity) {
        assertEquals(PsSaveActivity.class.getName(), next(activity).getComponent().getClassName());
        // pictureBitmap was set by the tool itself, since fitted waited for it after setUp cleared
        // it. So an unedited save fails this check.
        assertTrue(differ(PictureHolder.pictureBitmap, PictureHolder.savedBitmap));
    }

    private void assertEditedForHub(Activity activity) {
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // picture is the object the hub handed over, so the held picture must have been replaced
        // by a changed one.
        assertTrue(differ(picture, PictureHolder.pictureBitmap));
    }

    @Test
    public void lightEffectIsLaidOverHeldPicture() {
        PsLightActivity activity = fromHub(PsLightActivity.class, R.id.special_effects);
        // The base image is shown before any effect is chosen.
        assertNotNull(((ImageView) activity.findViewById(R.id.image)).getDrawable());
        clickItem(activity, R.id.recycler_light, 0);
        // Choosing the first effect fills the overlay view that fitted waited on.
        assertNotNull(((ImageView) activity.findViewById(R.id.special_effects)).getDrawable());
        confirm(activity);
        assertEditedForHub(activity);
    }

    @Test
    public void stickerFromListIsDrawnIntoSavedPicture() throws Exception {
        PsStickerActivity activity = withPath(PsStickerActivity.class, "Picture", R.id.sticker);
        StickerView sticker = activity.findViewById(R.id.sticker);
        clickItem(activity, R.id.recycler_sticker, 0);
        assertFalse(sticker.hasNoStickers());
        confirm(activity);
        assertSaved(activity);
        int w = picture.getWidth(), h = picture.getHeight();
        // The test expects the first sticker to land over the centre, so the centre pixel of the
        // saved picture must change.
        assertNotEquals(picture.getPixel(w / 2, h / 2), PictureHolder.savedBitmap.getPixel(w / 2, h / 2));
    }

    @Test
    public void textIsAddedThroughDialogAndEmptyTextRefused() {
        PsTxtActivity activity = fromHub(PsTxtActivity.class, R.id.sticker);
        StickerView sticker = activity.findViewById(R.id.sticker);
        RecyclerView typefaces = activity.findViewById(R.id.recycler_typeface);
        await(() -> typefaces.getAdapter().getItemCount() > 0);
        activity.findViewById(R.id.btn_add_txt).performClick();
        TextInputDialog dialog = (TextInputDialog) ShadowDialog.getLatestDialog();
        // The dialog's layout is read by position: child 0 is the text field and child 1 the
        // confirm button.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // With empty text, a toast appears, the dialog stays open and no sticker is added.
        root.getChildAt(1).performClick();
        assertEquals("请输入文字！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(sticker.hasNoStickers());
        ((EditText) root.getChildAt(0)).setText("Hello");
        root.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(sticker.hasNoStickers());
        confirm(activity);
        assertEditedForHub(activity);
    }

    @Test
    public void mosaicDragPixelatesAndUndoRedo() throws Exception {
        PsMosaicActivity activity = withPath(PsMosaicActivity.class, "Picture", R.id.mosaic);
        MosaicView mosaic = activity.findViewById(R.id.mosaic);
        Bitmap before = mosaic.getImageBitmap();
        // A diagonal drag from 10% to 90% of the view.
        drag(mosaic, mosaic.getWidth() * 0.1f, mosaic.getHeight() * 0.1f, mosaic.getWidth() * 0.9f, mosaic.getHeight() * 0.9f);
        Bitmap after = mosaic.getImageBitmap();
        assertTrue(differ(before, after));
        // Undo must return exactly to the picture before the drag, and redo to the one after it.
        activity.findViewById(R.id.btn_undo).performClick();
        assertFalse(differ(before, mosaic.getImageBitmap()));
        activity.findViewById(R.id.btn_redo).performClick();
        assertFalse(differ(after, mosaic.getImageBitmap()));
        confirm(activity);
        assertSaved(activity);
        assertFalse(differ(after, PictureHolder.savedBitmap));
    }

    @Test
    public void graffitiDrawsEraserErasesUndoRestores() throws Exception {
        PsGraffitiActivity activity = withPath(PsGraffitiActivity.class, "path", R.id.graffiti);
        GraffitiView graffiti = activity.findViewById(R.id.graffiti);
        int w = graffiti.getWidth(), y = graffiti.getHeight() / 4;
        // A horizontal stroke a quarter of the way down. The paint layer's pixel at its middle
        // becomes non-zero, the eraser pass sets it back to zero, and undo brings it back.
        drag(graffiti, w * 0.1f, y, w * 0.9f, y);
        assertNotEquals(0, graffiti.getPaintBit().getPixel(w / 2, y));
        // rb_graffiti2 switches the view to eraser mode.
        activity.findViewById(R.id.rb_graffiti2).performClick();
        assertTrue(graffiti.isEraser());
        drag(graffiti, w * 0.1f, y, w * 0.9f, y);
        assertEquals(0, graffiti.getPaintBit().getPixel(w / 2, y));
        activity.findViewById(R.id.undo_button).performClick();
        assertNotEquals(0, graffiti.getPaintBit().getPixel(w / 2, y));
        ColorPickerView colours = activity.findViewById(R.id.color_list);
        colours.setColors(Color.RED); // a bar of one colour
        // With one colour the bar is plain. An x equal to the height lies half a height inside the
        // bar's left end.
        assertEquals(Color.RED, BitmapUtils.captureView(colours).getPixel(colours.getHeight(), colours.getHeight() / 2));
        confirm(activity);
        assertSaved(activity);
        assertFalse(activity.isFinishing()); // editing goes on if the save screen is left
    }
}
