/*
 * Robolectric tests that drive each picture-editing activity and check the pixels it produces. A
 * tool gets its picture in one of two ways. Given a file path in the Picture extra, confirming
 * opens PsSaveActivity and the result is read from PictureHolder.savedBitmap. Given no extra, the
 * tool works on PictureHolder.pictureBitmap, confirming finishes with RESULT_OK, and the edit
 * replaces pictureBitmap. Inputs come from TestSupport.picture, whose four coloured quarters let
 * each test predict what a given pixel becomes.
 */
package com.ps.image.make;

import static com.ps.image.make.TestSupport.await;
import static com.ps.image.make.TestSupport.differ;
import static com.ps.image.make.TestSupport.drag;
import static com.ps.image.make.TestSupport.next;
import static com.ps.image.make.TestSupport.picture;
import static com.ps.image.make.TestSupport.pictureFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ps.image.make.activity.PsAdjustActivity;
import com.ps.image.make.activity.PsBlurActivity;
import com.ps.image.make.activity.PsCropActivity;
import com.ps.image.make.activity.PsFilterActivity;
import com.ps.image.make.activity.PsRotateActivity;
import com.ps.image.make.activity.PsSaveActivity;
import com.ps.image.make.activity.PsVignetteActivity;
import com.ps.image.make.ads.AdConfig;
import com.ps.image.make.util.PictureHolder;
import com.zero.magicshow.core.filter.utils.MagicFilterType;
import com.zero.magicshow.core.widget.MagicImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The single-picture tools: filter, adjust, crop, rotate/mirror, blur, vignette. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // PictureHolder and AdConfig are static, so each test resets them. Clearing both bitmaps
        // means a test only sees pictures it stored itself.
        AdConfig.adsBlocked = true;
        AdConfig.adMode = 0;
        PictureHolder.pictureBitmap = PictureHolder.savedBitmap = null;
    }

    private <T extends Activity> T start(Class<T> type, String path) {
        Intent intent = new Intent(context, type);
        // A null path leaves the extra out, which makes the tool work on
        // PictureHolder.pictureBitmap.
        if (path != null) intent.putExtra("Picture", path);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Confirms a tool started by a hub and checks it answered RESULT_OK. */
    private static void confirm(Activity a) {
        a.findViewById(R.id.top_bar_right_image).performClick();
        // Finishing can follow background work, so the test waits for it before reading the result
        // code.
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** Confirms a tool started from home with a path and checks it went on to the save screen. */
    private static void confirmToSave(Activity a) {
        a.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals(PsSaveActivity.class.getName(), next(a).getComponent().getClassName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickFilter(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recycler_filter);
        // RecyclerView binds holders during layout, and until then
        // findViewHolderForAdapterPosition gives null. Waiting avoids clicking nothing.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void filterFromHomeGoesToSaveScreenFiltered() throws Exception {
        PsFilterActivity a = start(PsFilterActivity.class, pictureFile(context, picture(40, 40)));
        await(() -> PictureHolder.pictureBitmap != null);
        clickFilter(a, 2); // COOL: less red, more blue
        confirmToSave(a);
        // Pixel (10, 10) lies in the red quarter, rgb(200, 40, 40). The filter must take red below
        // 190 and blue above 50.
        int c = PictureHolder.savedBitmap.getPixel(10, 10);
        assertTrue(Color.red(c) < 190 && Color.blue(c) > 50);
    }

    @Test
    public void filterConfirmAfterPictureFailsStaysOnScreen() {
        PsFilterActivity a = start(PsFilterActivity.class, "/no/such/picture.png");
        await(() -> ShadowDialog.getShownDialogs().size() == 2); // the progress dialog, then the error tip
        a.findViewById(R.id.top_bar_right_image).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void filterFromHubEditsHeldPicture() {
        Bitmap source = PictureHolder.pictureBitmap = picture(40, 40);
        PsFilterActivity a = start(PsFilterActivity.class, null);
        clickFilter(a, 4); // INKWELL, applied after the ad step
        confirm(a);
        int c = PictureHolder.pictureBitmap.getPixel(10, 10);
        assertTrue(differ(source, PictureHolder.pictureBitmap));
        // INKWELL yields grey, so the red, green and blue of the sample must agree within 1.
        assertTrue(Math.abs(Color.red(c) - Color.green(c)) <= 1 && Math.abs(Color.green(c) - Color.blue(c)) <= 1);
    }

    /**
     * Drags from the bar's centre to its right or left end at mid height.
     */
    private static void slide(Activity a, boolean right) {
        View seek = a.findViewById(R.id.two_line_seek_bar);
        drag(seek, seek.getWidth() / 2f, seek.getHeight() / 2f, right ? seek.getWidth() : 0, seek.getHeight() / 2f);
    }

    @Test
    public void adjustBrightensHeldPicture() {
        Bitmap source = PictureHolder.pictureBitmap = picture(40, 40);
        PsAdjustActivity a = start(PsAdjustActivity.class, null);
        idle();
        slide(a, true);
        confirm(a);
        assertEquals(40, PictureHolder.pictureBitmap.getWidth());
        // The source's green at (10, 10) is 40, so the result must exceed 100.
        assertTrue(Color.green(PictureHolder.pictureBitmap.getPixel(10, 10)) > Color.green(source.getPixel(10, 10)) + 60);
    }

    @Test
    public void adjustSliderEndsMapToFilterRange() {
        // Red grows with x and green with y in steps of 8 (0 to 248), and blue stays at 128, so
        // every adjustment changes some pixels.
        Bitmap gradient = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) gradient.setPixel(x, y, Color.rgb(x * 8, y * 8, 128));
        // Each row holds the tool's radio button, the filter type, then the values the left end
        // and the right end must give.
        Object[][] cases = {
                {R.id.rb_adjust_brightness, MagicFilterType.BRIGHTNESS, -0.5f, 0.5f},
                {R.id.rb_adjust_contrast, MagicFilterType.CONTRAST, 0f, 4f},
                {R.id.rb_adjust_exposure, MagicFilterType.EXPOSURE, -2f, 2f},
                {R.id.rb_adjust_hue, MagicFilterType.HUE, 0f, 360f},
                {R.id.rb_adjust_saturation, MagicFilterType.SATURATION, 0f, 2f},
                {R.id.rb_adjust_sharpening, MagicFilterType.SHARPEN, -4f, 4f}};
        for (Object[] c : cases) {
            PictureHolder.pictureBitmap = gradient;
            PsAdjustActivity a = start(PsAdjustActivity.class, null);
            idle();
            a.findViewById((Integer) c[0]).performClick();
            for (int end = 0; end < 2; end++) {
                slide(a, end == 1);
                // expected applies the same filter type with the end value set directly. Both
                // views are committed before their bitmaps are compared, so a mismatch means the
                // slider end gave another value.
                MagicImageView shown = a.findViewById(R.id.magic_image), expected = new MagicImageView(a);
                expected.setImageBitmap(gradient);
                expected.setFilter(MagicFilterType.IMAGE_ADJUST);
                expected.adjustFilter((Float) c[2 + end], (MagicFilterType) c[1]);
                shown.commit();
                expected.commit();
                assertTrue(c[1] + " end " + end, shown.getBitmap().sameAs(expected.getBitmap()));
            }
        }
    }

    @Test
    public void cropWithSquareRatioGoesToSaveScreenSquare() throws Exception {
        PsCropActivity a = start(PsCropActivity.class, pictureFile(context, picture(80, 40)));
        await(() -> PictureHolder.pictureBitmap != null);
        idle();
        a.findViewById(R.id.rb_crop2).performClick();
        confirmToSave(a);
        Bitmap cropped = PictureHolder.savedBitmap;
        // An 80 × 40 picture is wider than tall, so a square crop must be narrower than 80 and as
        // high as it is wide, within 1.
        assertTrue(cropped.getWidth() < 80);
        assertEquals(cropped.getWidth(), cropped.getHeight(), 1);
    }

    @Test
    public void rotateAndMirrorMovePixels() {
        Bitmap source = PictureHolder.pictureBitmap = picture(60, 40);
        // Samples five pixels in from each corner: red top left, green top right, blue bottom
        // left, yellow bottom right.
        int red = source.getPixel(5, 5), green = source.getPixel(55, 5), blue = source.getPixel(5, 35), yellow = source.getPixel(55, 35);
        PsRotateActivity a = start(PsRotateActivity.class, null);
        a.findViewById(R.id.btn_rotate).performClick(); // -90: green top left
        // Rotating by -90 puts green top left, yellow top right, red bottom left and blue bottom
        // right. Mirroring left to right then gives yellow, green, blue, red, as checked next.
        a.findViewById(R.id.btn_mirror_h).performClick();
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.photo_view)).getDrawable()).getBitmap();
        assertCorners(shown, yellow, green, blue, red);
        // Mirroring top to bottom swaps the rows to blue, red, yellow, green, which confirming
        // must store in PictureHolder.
        a.findViewById(R.id.btn_mirror_v).performClick();
        confirm(a);
        assertCorners(PictureHolder.pictureBitmap, blue, red, yellow, green);
    }

    /**
     * After a quarter turn the 60 × 40 picture is 40 wide and 60 high.
     */
    private static void assertCorners(Bitmap b, int topLeft, int topRight, int bottomLeft, int bottomRight) {
        assertEquals(40, b.getWidth());
        assertEquals(60, b.getHeight());
        assertEquals(topLeft, b.getPixel(5, 5));
        assertEquals(topRight, b.getPixel(35, 5));
        assertEquals(bottomLeft, b.getPixel(5, 55));
        assertEquals(bottomRight, b.getPixel(35, 55));
    }

    @Test
    public void blurMixesNeighbouringColours() {
        Bitmap source = PictureHolder.pictureBitmap = picture(60, 60);
        PsBlurActivity a = start(PsBlurActivity.class, null);
        View seek = a.findViewById(R.id.sb_size);
        // Dragging from x = 1 to the full width takes the size slider to its right end.
        drag(seek, 1, seek.getHeight() / 2f, seek.getWidth(), seek.getHeight() / 2f);
        confirm(a);
        Bitmap blurred = PictureHolder.pictureBitmap;
        // Column 29 is the last red column before the boundary at x = 30, where red falls from 200
        // to 40. A value strictly between 45 and 195 shows the colours were mixed.
        int edge = Color.red(blurred.getPixel(29, 10));
        assertTrue(edge > 45 && edge < 195);
        // (5, 5) is 25 pixels from the nearest other colour and must keep its exact value.
        assertEquals(source.getPixel(5, 5), blurred.getPixel(5, 5));
    }

    @Test
    public void vignetteDarkensEdges() {
        Bitmap source = PictureHolder.pictureBitmap = picture(60, 60);
        PsVignetteActivity a = start(PsVignetteActivity.class, null);
        // Confirming waits until the vignette overlay is visible.
        await(() -> a.findViewById(R.id.iv_vignette).getVisibility() == View.VISIBLE);
        confirm(a);
        Bitmap result = PictureHolder.pictureBitmap;
        // A corner pixel must lose more than 20 of its red 200, while (22, 22), 8 pixels from the
        // centre on each axis, stays within 6.
        assertTrue(Color.red(result.getPixel(1, 1)) < Color.red(source.getPixel(1, 1)) - 20);
        assertEquals(Color.red(source.getPixel(22, 22)), Color.red(result.getPixel(22, 22)), 6);
    }
}
