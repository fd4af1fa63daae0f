/*
 * Robolectric tests of the consent dialog in StartActivity and of the configuration request made
 * by LauncherActivity. Each test gets a MockWebServer started in setUp, with RxHttp pointed at it.
 * Ad settings held in static fields are reset there, so one test's answers cannot carry over to
 * the next. Tests queue answers before building LauncherActivity, then check the resulting
 * AdConfig and AdBaseActivity fields and that MainActivity is started.
 */
package com.ps.image.make;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ps.image.make.activity.LauncherActivity;
import com.ps.image.make.activity.StartActivity;
import com.ps.image.make.ads.AdBaseActivity;
import com.ps.image.make.ads.AdConfig;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import rxhttp.wrapper.param.RxHttp;

@RunWith(RobolectricTestRunner.class)
public class StartAndLauncherTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        RxHttp.setBaseUrl(server.url("/").toString());
        // AdConfig and AdBaseActivity fields are static, so they keep values from earlier tests
        // unless they are set here.
        AdConfig.setAppId("YOUR_APP_ID");
        AdConfig.setNativeCodeId("YOUR_NATIVE_CODE_ID");
        AdConfig.adsBlocked = false;
        AdConfig.adMode = 0;
        AdBaseActivity.adIntervalMs = 3600 * 1000L;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * button is a DialogInterface button constant, and all of those are negative. So 0 means no
     * click, for when no new dialog is expected.
     */
    private static Activity start(int button) {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        if (button != 0) consent.getButton(button).performClick();
        // Runs the work posted by the click before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
        return start;
    }

    @Test
    public void consentDisagreeFinishesAgreeGoesOnAndIsRemembered() {
        Activity start = start(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(start.isFinishing());
        // Disagreeing closes the screen without starting another.
        assertNull(shadowOf(start).getNextStartedActivity());

        start = start(DialogInterface.BUTTON_POSITIVE);
        assertTrue(start.isFinishing());
        assertEquals(LauncherActivity.class.getName(), TestSupport.next(start).getComponent().getClassName());

        // Consent was given above. If the third start showed a dialog, the latest dialog would no
        // longer be this one.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        start = start(0);
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(start.isFinishing());
        assertEquals(LauncherActivity.class.getName(), TestSupport.next(start).getComponent().getClassName());
    }

    private Activity launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private static void assertGoesToMain(Activity launcher) {
        assertEquals(MainActivity.class.getName(), TestSupport.next(launcher).getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void configAnswerSetsAdSwitchesAndInterval() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"code\":200,\"closeAd\":0,\"vacation\":1,\"obj\":{\"status\":\"1\",\"adMode\":\"2\",\"adDelay\":\"5\"}}"));
        assertGoesToMain(launch());
        // The request body is the app id set in setUp, form-encoded as key.
        assertEquals("key=YOUR_APP_ID", server.takeRequest().getBody().readUtf8());
        assertEquals(2, AdConfig.adMode);
        assertEquals(5 * 60 * 1000L, AdBaseActivity.adIntervalMs);
        assertFalse(AdConfig.adsBlocked);

        // status 0 with this channel's version 1.7 blocks the ads and ends the ad mode
        server.enqueue(new MockResponse().setBody(
                "{\"code\":200,\"closeAd\":0,\"vacation\":1,\"obj\":{\"status\":\"0\",\"vivo\":\"1.7\"}}"));
        assertGoesToMain(launch());
        assertTrue(AdConfig.adsBlocked);
        assertEquals(0, AdConfig.adMode);
    }

    @Test
    public void configErrorsAreRetriedThenMainScreen() {
        // Three failing answers and exactly three requests mean the first try plus two retries,
        // after which the main screen still opens.
        for (int i = 0; i < 3; i++) server.enqueue(new MockResponse().setResponseCode(500));
        assertGoesToMain(launch());
        assertEquals(3, server.getRequestCount());
    }
}
