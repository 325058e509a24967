/*
 * Drives the app from its manifest launcher entry through each activity it starts, for up to ten
 * seconds, then draws the activity left on screen into a bitmap. The server is stopped in a
 * finally block, so a failure anywhere still releases it.
 */
package com.ut.eld;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ut.eld.shared.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import eldserver.EldServer;

/**
 * The start command (README): starts the server replacement on 127.0.0.1, points the app at it through its server
 * setting, starts the manifest's launcher activity as Android does, follows the screens it opens, prints the one
 * showing and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowScannerUtil.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        EldServer server = EldServer.start();
        try {
            Pref.saveManualBaseUrl(server.baseUrl());
            // The starting class comes from the manifest's launcher entry, so a change of launcher
            // activity needs no change here.
            Intent intent = App.getInstance().getPackageManager().getLaunchIntentForPackage(App.getInstance().getPackageName());
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Each turn, at most ten seconds in all with 50 ms pauses, runs queued main-thread
            // work and then follows a newly started activity. The loop ends early once no start is
            // pending and the current activity is not finishing, meaning it is the one that stays.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                } else if (!activity.isFinishing()) {
                    break;
                }
            }
            // A last idle lets pending layout and posted work finish before drawing.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // The size comes from the decor view's last layout; with native graphics mode the draw
            // produces real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Showing: " + activity.getClass().getName() + " (picture: target/screen.png)");
        } finally {
            server.stop();
        }
    }
}
