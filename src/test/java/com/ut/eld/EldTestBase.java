package com.ut.eld;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ut.eld.shared.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.function.BooleanSupplier;

import eldserver.EldServer;
import io.realm.Realm;

import static org.junit.Assert.assertTrue;

/** Runs the app in Robolectric against the server replacement, reached through the app's server setting. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScannerUtil.class)
public abstract class EldTestBase {

    protected EldServer server;

    @Before
    public void startServer() {
        server = EldServer.start();
        Pref.saveManualBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(Realm::deleteAll);
        }
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the app's background threads work. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start an activity of the given class and returns its intent. */
    protected static Intent waitForStarted(Class<? extends Activity> type) {
        ShadowApplication app = Shadows.shadowOf(App.getInstance());
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
