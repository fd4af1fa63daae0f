/*
 * Drives the ad paths of the rotate tool through static switches in AdConfig and AdBaseActivity.
 * Banner mode shows a banner only once the last-shown time is an interval old. Prompt mode asks
 * about watching an ad when the user confirms, and the job then continues.
 */
package com.ps.image.make;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ps.image.make.activity.PsRotateActivity;
import com.ps.image.make.ads.AdBaseActivity;
import com.ps.image.make.ads.AdConfig;
import com.ps.image.make.util.PictureHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Bitmap picture = TestSupport.picture(40, 20);

    @Before
    public void setUp() {
        // These fields are static and outlive a single test, so every test starts with ads allowed
        // and the prompt on.
        AdConfig.adsBlocked = false;
        AdConfig.adsEnabled = true;
        AdBaseActivity.showAdPrompt = true;
        PictureHolder.pictureBitmap = picture;
    }

    // A tool screen that shows the banner when due in its initView; destroyed again so that it leaves the event bus
    private static void openAndClose() {
        Robolectric.buildActivity(PsRotateActivity.class).setup().destroy();
    }

    @Test
    public void bannerShownOnlyOnceTheIntervalHasPassed() {
        AdConfig.adMode = 0;
        AdBaseActivity.adIntervalMs = 60_000;
        // Only half of the 60-second interval has passed, so no banner is shown and the time stays
        // as set.
        long shown = System.currentTimeMillis() - 30_000;
        AdBaseActivity.lastAdShownTime = shown;
        openAndClose();
        assertEquals(shown, AdBaseActivity.lastAdShownTime);

        // Now past the interval, so showing the banner stamps a newer time.
        AdBaseActivity.lastAdShownTime = shown = System.currentTimeMillis() - 61_000;
        openAndClose();
        assertTrue(AdBaseActivity.lastAdShownTime > shown);
    }

    @Test
    public void watchAdPromptThenJobGoesOnAfterNoAd() {
        AdConfig.adMode = 2;
        ActivityController<PsRotateActivity> controller = Robolectric.buildActivity(PsRotateActivity.class).setup();
        Activity rotate = controller.get();
        rotate.findViewById(R.id.btn_rotate).performClick();
        rotate.findViewById(R.id.top_bar_right_image).performClick();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("观看广告可以解锁所有功能哦！", shadowOf(prompt).getMessage().toString());
        assertFalse(rotate.isFinishing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the positive button posted to the main looper before the results are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AdBaseActivity.showAdPrompt);
        assertTrue(rotate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rotate).getResultCode());
        // The held picture is 40×20, so a rotation leaves it 20 wide.
        assertEquals(20, PictureHolder.pictureBitmap.getWidth());
        controller.destroy();
    }
}
