/*
 * Drives the collage flow end to end: the template list, the picker request it sends, the collage
 * screen built from the picked pictures, the piece tools, the gap and corner bars, and saving.
 * pick answers each pending picker request with files made from bitmaps. solid supplies one-colour
 * pictures whose pixels are easy to check. Results are read by capturing the PuzzleView and
 * sampling pixels at fractions of its size, so each check relies on the steps before it having run
 * in order.
 */
package com.ps.image.make;

import static com.ps.image.make.HubsTest.*;
import static com.ps.image.make.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ps.image.make.activity.*;
import com.ps.image.make.ads.AdConfig;
import com.ps.image.make.entity.MediaModel;
import com.ps.image.make.entity.PickerMediaParameter;
import com.ps.image.make.util.BitmapUtils;
import com.ps.image.make.util.PictureHolder;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.PuzzleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.function.IntSupplier;

@RunWith(RobolectricTestRunner.class)
public class JigsawTest {
    private static final int CYAN = Color.rgb(0, 255, 255); // the collage's background

    /** Hands the picker's answer (pictures as files) to the screen that asked for it. */
    static void pick(android.app.Activity screen, Intent request, Bitmap... pictures) throws Exception {
        ArrayList<MediaModel> chosen = new ArrayList<>();
        for (Bitmap picture : pictures) chosen.add(new MediaModel(file(picture), MediaModel.IMAGE, null));
        // Result code 1000 with the list under "PickerMediaOptions" is what PickerMediaContract
        // reads as a pick in ModelRulesTest; another code or an empty list would read as
        // cancelled.
        shadowOf(screen).receiveResult(request, 1000, new Intent().putParcelableArrayListExtra("PickerMediaOptions", chosen));
    }

    /**
     * A 40 by 40 ARGB_8888 bitmap filled with one colour, so any pixel sampled from its piece
     * equals that colour exactly.
     */
    static Bitmap solid(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    @Test
    public void templateWithPicturesGivesCollageThatEditsAndSaves() throws Exception {
        AdConfig.adsBlocked = true;
        PictureHolder.savedBitmap = null;
        JigsawModelActivity models = start(JigsawModelActivity.class, new Intent());
        await(() -> ((RecyclerView) models.findViewById(R.id.recycler_jigsaw)).getAdapter() != null);
        assertEquals(PuzzleUtils.getAllPuzzleLayouts().size(),
                ((RecyclerView) models.findViewById(R.id.recycler_jigsaw)).getAdapter().getItemCount());
        row(models, R.id.recycler_jigsaw, 0).performClick(); // two pictures side by side
        models.findViewById(R.id.top_bar_right_text).performClick();
        Intent request = next(models);
        PickerMediaParameter asked = request.getParcelableExtra("PickerMediaOptions");
        // The first template has two pieces, and the picker request asks for exactly two pictures.
        assertEquals(2, asked.getMin());
        assertEquals(2, asked.getMax());
        pick(models, request, picture(40, 40), solid(Color.MAGENTA));
        Intent started = next(models);
        assertEquals(JigsawActivity.class.getName(), started.getComponent().getClassName());
        JigsawActivity jigsaw = start(JigsawActivity.class, parcelled(started));

        PuzzleView view = jigsaw.findViewById(R.id.puzzle_view);
        int w = view.getWidth(), h = view.getHeight();
        // The capture waits until the left piece's sample is no longer the background, that is,
        // until its picture has been drawn.
        await(() -> BitmapUtils.captureView(view).getPixel(w / 4, h / 2) != CYAN);
        Bitmap collage = BitmapUtils.captureView(view); // pieces take the areas in the order their pictures were chosen
        int x = w / 8;
        // In the side-by-side layout, x = w/8 lies in the left piece. There the first picture
        // shows its top-left colour at h/4 and its bottom-left colour at 3h/4. The magenta second
        // picture fills the right half.
        assertEquals(Color.MAGENTA, collage.getPixel(3 * w / 4, h / 2));
        assertEquals(Color.rgb(200, 40, 40), collage.getPixel(x, h / 4));
        assertEquals(Color.rgb(50, 70, 210), collage.getPixel(x, 3 * h / 4));
        IntSupplier piece = () -> BitmapUtils.captureView(view).getPixel(x, h / 4);

        // A drag that starts and ends at the same point acts as a tap and selects the left piece
        // for the tool buttons below.
        drag(view, x, h / 2f, x, h / 2f); // tap that piece
        assertNotNull(view.getHandlingPiece());
        jigsaw.findViewById(R.id.qtv_puzzle2).performClick(); // rotate 90: the bottom-left quarter comes up
        assertEquals(Color.rgb(50, 70, 210), piece.getAsInt());
        jigsaw.findViewById(R.id.qtv_puzzle3).performClick(); // mirror
        // Mirroring the rotated piece brings the top-left colour back to the sampled point; the
        // flip after it shows a third quarter's colour.
        assertEquals(Color.rgb(200, 40, 40), piece.getAsInt());
        jigsaw.findViewById(R.id.qtv_puzzle4).performClick(); // flip
        assertEquals(Color.rgb(40, 180, 60), piece.getAsInt());
        jigsaw.findViewById(R.id.qtv_puzzle1).performClick(); // replace
        pick(jigsaw, next(jigsaw), solid(Color.DKGRAY));
        await(() -> piece.getAsInt() == Color.DKGRAY);

        View bar = jigsaw.findViewById(R.id.degree_seek_bar);
        assertNotEquals(CYAN, BitmapUtils.captureView(view).getPixel(w / 2, h / 2));
        jigsaw.findViewById(R.id.qtv_puzzle5).performClick(); // line width
        // Dragging the thumb from the bar's middle to its right end sets the line size to 30. That
        // gap is wide enough for the background to show where the pieces meet. A point 17 pixels
        // in from the corner stays covered until the corner radius is raised the same way.
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth(), bar.getHeight() / 2f);
        assertEquals(30, view.getLineSize());
        assertEquals(CYAN, BitmapUtils.captureView(view).getPixel(w / 2, h / 2));
        assertNotEquals(CYAN, BitmapUtils.captureView(view).getPixel(17, 17));
        jigsaw.findViewById(R.id.qtv_puzzle6).performClick(); // corner radius
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth(), bar.getHeight() / 2f);
        assertEquals(CYAN, BitmapUtils.captureView(view).getPixel(17, 17));

        ShadowEnvironment.addExternalDir("storage"); // all-files access is asked of the first storage volume
        jigsaw.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals(PsSaveActivity.class.getName(), next(jigsaw).getComponent().getClassName());
        // After saving no piece is selected, and the view as drawn matches the bitmap
        // PictureHolder holds for the save screen.
        assertNull(view.getHandlingPiece());
        assertTrue(BitmapUtils.captureView(view).sameAs(PictureHolder.savedBitmap));
    }
}
