package com.ps.image.make;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ps.image.make.activity.LauncherActivity;
import com.ps.image.make.activity.StartActivity;
import com.ps.image.make.ads.AdBaseActivity;
import com.ps.image.make.ads.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.time.Duration;

/**
 * The start command (see README): Robolectric hosts the app. Starts the stand-in config server on the port of
 * server.url, launches StartActivity as Android would, agrees to the consent dialog and follows the launcher to
 * the main screen, printing each screen and writing it as a PNG under target/screens. Left out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private int shot;

    @Test
    public void start() throws Exception {
        // The stub server must listen on the port the app will call.
        int port = URI.create(App.getServerUrl()).getPort();
        Process server = new ProcessBuilder("python3", "stubs/server/config_server.py", String.valueOf(port))
                .redirectErrorStream(true).start();
        try {
            // This blocks until the server prints its first line, so the app starts only after the
            // server has answered.
            System.out.println(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
            Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
            show("StartActivity (consent dialog)", consent.getWindow().getDecorView());
            // Agreeing to the consent dialog is what makes StartActivity go on to the launcher.
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // The launcher is built from the intent StartActivity really started, extras included.
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class, next(start)).setup().get();
            show("LauncherActivity", launcher.getWindow().getDecorView());
            Intent toMain = next(launcher);
            System.out.println("config taken: adsBlocked=" + AdConfig.adsBlocked + " adMode=" + AdConfig.adMode
                    + " adIntervalMs=" + AdBaseActivity.adIntervalMs);
            Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
            // Posted work on the main screen runs before the screen is captured.
            shadowOf(Looper.getMainLooper()).idle();
            show("MainActivity", main.getWindow().getDecorView());
        } finally {
            // The server process ends even when a step above fails or throws.
            server.destroy();
        }
    }

    // The activity that `from` starts, waiting for the config answer and the launcher's delays on the main looper
    private static Intent next(Activity from) throws InterruptedException {
        // This gives up after 200 rounds: about 20 s of looper time and at least 4 s of real time.
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) return intent;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets the config answer arrive from the network thread before the
            // looper is idled again.
            Thread.sleep(20);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
    }

    private void show(String name, View view) throws Exception {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The name is a running number plus the first word of the screen name, for example
        // "1-StartActivity.png".
        File file = new File("target/screens", (++shot) + "-" + name.split(" ")[0] + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + shot + ": " + name + " -> " + file);
    }
}
