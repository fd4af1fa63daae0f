/*
 * Robolectric tests of the settings entries on MainActivity: the personalisation switch, the
 * feedback form and the privacy and agreement pages. Each helper builds a fresh MainActivity.
 * open() clicks an entry and returns the intent it started, and the test then builds the target
 * activity from that intent itself. The page test points RxHttp at a MockWebServer and queues one
 * answer just before each PrivacyActivity it builds, so each screen reads its own answer.
 */
package com.ps.image.make;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.ps.image.make.activity.FeedbackActivity;
import com.ps.image.make.activity.PrivacyActivity;
import com.ps.image.make.ads.AdSdkHelper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import rxhttp.wrapper.param.RxHttp;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    // ButterKnife's click debouncer re-enables itself through a post, which must run before the test ends
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Compares resource ids, not pixels: Robolectric records which drawable resource the switch's
     * image was created from.
     */
    private static int switchIcon(Activity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.qib_user_notice)).getDrawable()).getCreatedFromResId();
    }

    // The settings entry's click, and the screen it starts
    private static Intent open(int entry) {
        MainActivity main = main();
        main.findViewById(entry).performClick();
        return TestSupport.next(main);
    }

    @Test
    public void personalisationSwitchPersists() {
        MainActivity main = main();
        assertEquals(R.mipmap.icon_set_notice_open, switchIcon(main));
        main.findViewById(R.id.qib_user_notice).performClick();
        assertEquals(R.mipmap.icon_set_notice_close, switchIcon(main));
        assertFalse(AdSdkHelper.isAdEnabled());
        // A second, newly built MainActivity still shows the closed icon, so the switch state
        // outlives the activity that changed it.
        assertEquals(R.mipmap.icon_set_notice_close, switchIcon(main()));
    }

    @Test
    public void feedbackRefusesEmptyText() {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, open(R.id.feedback)).setup().get();
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals("未输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // Without this, the second click could land while the debouncer still blocks clicks, and
        // it would be ignored.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) feedback.findViewById(R.id.etContent)).setText("保存后图片模糊");
        feedback.findViewById(R.id.btnSubmit).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    /**
     * Queues the answer first, since PrivacyActivity asks for its page while being set up. It then
     * waits for the WebView's first load and returns that URL.
     */
    private static String page(Intent intent, MockWebServer server, MockResponse answer) {
        server.enqueue(answer);
        WebView web = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get().findViewById(R.id.webView);
        TestSupport.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void policyPagesFromServerOrBundledAsset() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            RxHttp.setBaseUrl(server.url("/").toString());
            // Both intents are taken up front, and each open() builds its own MainActivity.
            Intent privacy = open(R.id.layoutPrivacy), agreement = open(R.id.policy);
            String asset = "file:///android_asset/";
            // The server's pageUrl p.html is appended to App.getServerUrl() plus m/.
            assertEquals(App.getServerUrl() + "m/p.html", page(privacy, server,
                    new MockResponse().setBody("{\"code\":200,\"obj\":{\"pageUrl\":\"p.html\"}}")));
            // An HTTP 500 and a body whose code is not 200 both fall back to the bundled asset.
            // The agreement intent picks user_agreement.html instead.
            assertEquals(asset + "privacy_policy.html", page(privacy, server, new MockResponse().setResponseCode(500)));
            assertEquals(asset + "privacy_policy.html", page(privacy, server, new MockResponse().setBody("{\"code\":404}")));
            assertEquals(asset + "user_agreement.html", page(agreement, server, new MockResponse().setResponseCode(500)));
            // takeRequest() returns the earliest recorded request, and its form body begins with
            // the package name as umengid.
            assertTrue(server.takeRequest().getBody().readUtf8().startsWith("umengid=com.ps.image.make&"));
        }
    }
}
