/*
 * Tests the hub screens, which show one picture, start a tool screen for a list row and take its
 * result back. Each step is done by hand: tool() reads the intent the hub started, start() builds
 * the child from it, and confirm() finishes the child and hands its result to the hub. Each intent
 * passes through a Parcel, as between real screens. Each hub is checked through the option picked,
 * its effect on the drawn picture and the savedBitmap it leaves for the save screen. A
 * FrameActivity row also opens the rotate tool to test undo and redo.
 */
package com.ps.image.make;

import static com.ps.image.make.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ps.image.make.activity.*;
import com.ps.image.make.ads.AdConfig;
import com.ps.image.make.entity.ParamsModel;
import com.ps.image.make.util.BitmapUtils;
import com.ps.image.make.util.PictureHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HubsTest {
    @Before
    public void setUp() {
        // Ads are blocked so confirming goes straight to the result, and both held pictures start
        // empty.
        AdConfig.adsBlocked = true;
        PictureHolder.pictureBitmap = PictureHolder.savedBitmap = null;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String file(Bitmap bitmap) throws Exception {
        return pictureFile(RuntimeEnvironment.getApplication(), bitmap);
    }

    /** A hub started as MainActivity starts it, once its picture is shown. */
    static <T extends Activity> T hub(Class<T> type) throws Exception {
        // The 40×30 picture file is passed under the Picture key.
        T hub = start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("Picture", file(picture(40, 30))));
        View picture = hub.findViewById(R.id.fl_picture);
        // Waits until the picture is set and its frame has finished layout, so captures of it are
        // final.
        await(() -> shown(hub) != null && !picture.isLayoutRequested());
        return hub;
    }

    static Bitmap shown(Activity hub) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) hub.findViewById(R.id.image_update)).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    /** The row of a list at a position, scrolled into view. */
    static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // Rows off screen have no holder, so the list is scrolled first and the holder is awaited.
        rv.scrollToPosition(position);
        RecyclerView.ViewHolder[] h = {null};
        await(() -> (h[0] = rv.findViewHolderForAdapterPosition(position)) != null);
        return h[0].itemView;
    }

    /** The intent as another screen receives it: through a Parcel, not sharing the caller's extras. */
    static Intent parcelled(Intent intent) {
        if (intent == null) return null;
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a Parcel and reading it back gives the receiver its own extras. A
        // change made on one side then cannot show through the other side's Intent objects, just
        // as across real screens.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Taps a hub tool and returns the intent it started. */
    static Intent tool(Activity hub, int list, int position, Class<?> expected) {
        row(hub, list, position).findViewById(R.id.qib_item).performClick();
        Intent request = parcelled(next(hub));
        assertEquals(expected.getName(), request.getComponent().getClassName());
        return request;
    }

    /** Confirms the child screen and hands its result to the hub. */
    static Intent confirm(Activity hub, Intent request, Activity child) {
        child.findViewById(R.id.top_bar_right_image).performClick();
        await(child::isFinishing);
        // The result intent is parcelled too, so the hub sees only what the child put into it.
        Intent data = parcelled(shadowOf(child).getResultIntent());
        // receiveResult delivers the child's result code and data to the hub, matched to the
        // request intent the hub started.
        shadowOf(hub).receiveResult(request, shadowOf(child).getResultCode(), data);
        return data;
    }

    static void save(Activity hub, Bitmap expected) {
        hub.findViewById(R.id.top_bar_right_image).performClick();
        // Confirming in the hub stores what it shows into savedBitmap before the save screen is
        // started.
        assertTrue(expected.sameAs(PictureHolder.savedBitmap));
        assertEquals(PsSaveActivity.class.getName(), next(hub).getComponent().getClassName());
    }

    @Test
    public void frameHubTakesPickedFrameAndSaves() throws Exception {
        FrameActivity hub = hub(FrameActivity.class);
        View canvas = hub.findViewById(R.id.fl_canvas);
        Bitmap before = BitmapUtils.captureView(canvas);
        Intent request = tool(hub, R.id.recycler_frame, 0, FramePhotoActivity.class);
        FramePhotoActivity picker = start(FramePhotoActivity.class, request);
        row(picker, R.id.recycler_frame_photo, 0).performClick();
        ParamsModel model = confirm(hub, request, picker).getParcelableExtra("Model");
        assertEquals(0, model.getFramePosition());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.frame).getVisibility());
        // Polled until the canvas differs from the capture taken before any frame was chosen.
        await(() -> differ(before, BitmapUtils.captureView(canvas)));
        save(hub, BitmapUtils.captureView(canvas));

        // Tapping the chosen frame again clears it from the hub
        request = tool(hub, R.id.recycler_frame, 0, FramePhotoActivity.class);
        picker = start(FramePhotoActivity.class, request);
        row(picker, R.id.recycler_frame_photo, 0).performClick();
        // The cleared choice comes back as position -1 in the Model extra, and the frame view
        // becomes GONE.
        assertEquals(-1, confirm(hub, request, picker).<ParamsModel>getParcelableExtra("Model").getFramePosition());
        assertEquals(View.GONE, hub.findViewById(R.id.frame).getVisibility());
    }

    @Test
    public void maskHubTakesPickedShape() throws Exception {
        MaskActivity hub = hub(MaskActivity.class);
        View picture = hub.findViewById(R.id.fl_picture);
        Bitmap before = BitmapUtils.captureView(picture);
        Intent request = tool(hub, R.id.recycler_mask, 0, MaskShapeActivity.class);
        MaskShapeActivity picker = start(MaskShapeActivity.class, request);
        row(picker, R.id.recycler_mask_shape, 1).performClick();
        ParamsModel model = confirm(hub, request, picker).getParcelableExtra("Model");
        assertEquals(1, model.getMaskPosition());
        await(() -> differ(before, BitmapUtils.captureView(picture)));
        save(hub, BitmapUtils.captureView(picture));
    }

    @Test
    public void spaceHubTakesCanvasColourPaddingAndRatio() throws Exception {
        Activity main = Robolectric.setupActivity(Activity.class);
        // SpaceActivity is started through its Launcher from a plain activity, so the intent the
        // Launcher builds is used as well.
        SpaceActivity.Launcher.start(main, file(picture(40, 30)));
        SpaceActivity hub = start(SpaceActivity.class, next(main));
        await(() -> shown(hub) != null);
        ((SeekBar) hub.findViewById(R.id.seek_bar)).setProgress(40);
        assertTrue(hub.findViewById(R.id.image_update).getPaddingLeft() > 0);

        // Row 2 opens the canvas colour screen, and row 6 later opens the ratio screen.
        Intent request = tool(hub, R.id.recycler_space, 2, SpaceCanvasActivity.class);
        SpaceCanvasActivity canvas = start(SpaceCanvasActivity.class, request);
        View colours = canvas.findViewById(R.id.color_list);
        float y = colours.getHeight() / 2f;
        // Drags the colour bar from its middle to a quarter of its width. The chosen colour must
        // then not be opaque white, and it must become the background of v_mask.
        drag(colours, colours.getWidth() / 2f, y, colours.getWidth() / 4f, y);
        int colour = ((ParamsModel) confirm(hub, request, canvas).getParcelableExtra("Model")).getMaskColor();
        assertNotEquals(0xFFFFFFFF, colour);
        assertEquals(colour, ((ColorDrawable) hub.findViewById(R.id.v_mask).getBackground()).getColor());

        request = tool(hub, R.id.recycler_space, 6, SpaceRatioActivity.class);
        SpaceRatioActivity ratio = start(SpaceRatioActivity.class, request);
        ratio.findViewById(R.id.rb_ratio2).performClick();
        assertEquals("3:4", ((ParamsModel) confirm(hub, request, ratio).getParcelableExtra("Model")).getRatio());
        View frame = hub.findViewById(R.id.fl_picture);
        assertEquals("3:4", ((ConstraintLayout.LayoutParams) frame.getLayoutParams()).dimensionRatio);
        // The frame takes the 3:4 ratio once laid out. A 300-wide frame should be about 400 high:
        // 300·4 − 400·3 = 0, within a tolerance of 8.
        await(() -> Math.abs(frame.getWidth() * 4 - frame.getHeight() * 3) < 8);
    }

    @Test
    public void hubToolTapBeforePictureLoadsStartsNothing() {
        Object[][] hubs = {{FrameActivity.class, R.id.recycler_frame}, {MaskActivity.class, R.id.recycler_mask},
                {SpaceActivity.class, R.id.recycler_space}};
        for (Object[] h : hubs) {
            Class<? extends Activity> type = (Class<? extends Activity>) h[0];
            // The path points to no file, so the picture never loads and tapping row 1 must start
            // no tool.
            Activity hub = start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("Picture", "/no/such/picture.png"));
            row(hub, (Integer) h[1], 1).findViewById(R.id.qib_item).performClick();
            assertNull(type.getSimpleName(), shadowOf(hub).getNextStartedActivity());
        }
    }

    static Bitmap edit(FrameActivity hub, int button) {
        // Row 9 of the frame list opens the rotate tool.
        Intent request = tool(hub, R.id.recycler_frame, 9, PsRotateActivity.class);
        PsRotateActivity rotate = start(PsRotateActivity.class, request);
        rotate.findViewById(button).performClick();
        confirm(hub, request, rotate);
        // After the result, the hub shows exactly the held pictureBitmap object, which is returned
        // as the new edit.
        assertSame(PictureHolder.pictureBitmap, shown(hub));
        return PictureHolder.pictureBitmap;
    }

    @Test
    public void newEditAfterUndoDropsRedoTail() throws Exception {
        FrameActivity hub = hub(FrameActivity.class);
        Bitmap original = shown(hub);
        // back is the view with id qib_redo and forward the one with id qib_undo. The test uses
        // back to step to the older picture.
        View back = hub.findViewById(R.id.qib_redo), forward = hub.findViewById(R.id.qib_undo);
        Bitmap turned = edit(hub, R.id.btn_rotate);
        assertTrue(differ(original, turned));
        back.performClick();
        assertSame(original, shown(hub));
        assertTrue(forward.isEnabled());
        // An edit made after stepping back drops the rotated picture. Forward turns off, one step
        // back reaches the original with back then disabled, and forward gives the mirrored
        // picture.
        Bitmap mirrored = edit(hub, R.id.btn_mirror_h);
        assertTrue(differ(original, mirrored));
        assertFalse(forward.isEnabled());
        back.performClick();
        assertSame(original, shown(hub));
        assertFalse(back.isEnabled());
        forward.performClick();
        assertSame(mirrored, shown(hub));
        assertFalse(forward.isEnabled());
    }
}
