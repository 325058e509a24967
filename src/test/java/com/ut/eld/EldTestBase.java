package com.ut.eld;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ut.eld.api.Resource;
import com.ut.eld.api.ResourceStatus;
import com.ut.eld.data.repository.VehiclesRepo;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.login.view.LoginActivity;
import com.ut.eld.view.login.repository.LoginRepo;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;
import com.ut.eld.view.vehicle.view.ConfirmVehicleActivityKt;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

import eldserver.EldServer;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Runs the app in Robolectric against the server replacement, reached through the app's server setting. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScannerUtil.class)
public abstract class EldTestBase {

    protected EldServer server;

    @Before
    public void startServer() throws ReflectiveOperationException {
        server = EldServer.start();
        // ButterKnife ignores clicks until a post re-enables them; a test that ends before its looper runs drops that post.
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // Pref's in-memory values and the Retrofit clients (built on the last URL) outlive a test in this JVM.
        Pref.clear();
        // So does App's selected day, which a test that ends on the main screen leaves behind.
        App.setSaveCache(false);
        App.clear();
        com.ut.eld.api.RetrofitManager.invalidate();
        Pref.saveManualBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(Realm::deleteAll);
        }
        server.stop();
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Within a quarter of an hour of the seed's home terminal midnight (America/Chicago), sets the app's clock (Joda's,
     * which DateTimeUtil and the device fixes read) half an hour back, so that what a test does in its first minutes
     * stays on one day. The server keeps the real clock: the app's times stay in its past.
     */
    protected static void keepClearOfMidnight() {
        int minute = DateTime.now(DateTimeZone.forID("America/Chicago")).getMinuteOfDay();
        if (minute < 15 || minute >= 24 * 60 - 15) {
            DateTimeUtils.setCurrentMillisOffset(-Duration.ofMinutes(30).toMillis());
        }
    }

    /** Runs the main looper until the condition holds, while the app's background threads work. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 45000;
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

    /** The services the app has started; read again when one of the app's threads starts another meanwhile. */
    protected static List<Intent> startedServices() {
        while (true) {
            try {
                return Shadows.shadowOf(App.getInstance()).getAllStartedServices();
            } catch (java.util.ConcurrentModificationException e) {
                // Robolectric's list changed while it was copied: copy it again.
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

    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
    private final Map<Class<?>, Integer> serviceStarts = new HashMap<>();

    /**
     * Robolectric records the services the app starts without running them: this runs the next recorded start of the
     * given service, as Android would (one instance, created again after it stopped itself), and returns the service.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Service> T runStartedService(Class<T> type) {
        Intent[] next = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            int seen = 0;
            for (Intent i : startedServices()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())
                        && seen++ == serviceStarts.getOrDefault(type, 0)) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        int startId = serviceStarts.merge(type, 1, Integer::sum);
        ServiceController<T> controller = (ServiceController<T>) services.get(type);
        if (controller != null && Shadows.shadowOf(controller.get()).isStoppedBySelf()) {
            controller.destroy();
            controller = null;
        }
        if (controller == null) {
            controller = Robolectric.buildService(type, next[0]).create();
            services.put(type, controller);
        }
        return controller.withIntent(next[0]).startCommand(0, startId).get();
    }

    @After
    public void destroyServices() {
        for (ServiceController<?> controller : new ArrayList<>(services.values())) {
            controller.destroy();
        }
    }

    /** Robolectric makes a new App for each test in one process; the process-wide image loader starts again with it. */
    @After
    public void resetImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    /** A device fix, given to LocationManager's GPS provider. */
    protected static void simulateLocation(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(DateTimeUtils.currentTimeMillis());
        Shadows.shadowOf(App.getInstance().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** Logs the driver in on the login screen (of a device with an id, location granted and known) and waits for the vehicle screen. */
    protected static void logIn(String username, String password) {
        Settings.Secure.putString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Shadows.shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        simulateLocation(39.80, -89.64);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.autocompleteUsrName)).setText(username);
        ((TextView) login.findViewById(R.id.tedtUsrPass)).setText(password);
        login.findViewById(R.id.btnConfirm).performClick();
        waitForStarted(ConfirmVehicleActivityKt.class);
    }

    /**
     * Logs the driver in on the login screen of a device with automatic time, then confirms the vehicle (by its
     * display id) as the vehicle screen does, through VehiclesRepo.
     */
    protected static void logIn(String username, String password, String vehicle) {
        Settings.Global.putInt(App.getInstance().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        logIn(username, password);
        MutableLiveData<Resource<List<VehicleToConfirm>>> vehicles = new MutableLiveData<>();
        VehiclesRepo.INSTANCE.getVehicles(vehicles);
        waitUntil("vehicles", () -> vehicles.getValue() != null && vehicles.getValue().status == ResourceStatus.SUCCESS);
        VehicleToConfirm chosen = vehicles.getValue().data.stream()
                .filter(v -> vehicle.equals(v.getDisplayVehicleId())).findFirst().get();
        MutableLiveData<Resource<Boolean>> assigned = new MutableLiveData<>();
        VehiclesRepo.INSTANCE.assignVehicle(chosen, assigned);
        waitUntil("vehicle assignment", () -> assigned.getValue() != null && assigned.getValue().status == ResourceStatus.SUCCESS);
    }

    /** Grants the location permissions and gives the device a GPS fix, as login and logout ask for a location. */
    protected static void grantLocation() {
        Shadows.shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        simulateLocation(39.80, -89.64);
    }

    /** The driver logs on from another device (another client of the server, forcing), with the app's logon body; the answer. */
    protected String logOnFromAnotherDevice(String username, String password) throws java.io.IOException {
        com.ut.eld.api.body.LoginBody body = new com.ut.eld.api.body.LoginBody(null, username, password, true);
        try (okhttp3.Response answer = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().post(body.getRequestBody())
                .url(server.baseUrl() + "/api/eld/session/logon/?h=" + body.getCheckSum()).build()).execute()) {
            return answer.body().string();
        }
    }

    /** Runs each start of the service as the app makes it (in order) until the condition holds. */
    protected void runStartedServiceUntil(Class<? extends Service> type, String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            long starts = startedServices().stream()
                    .filter(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())).count();
            if (starts > serviceStarts.getOrDefault(type, 0)) {
                runStartedService(type);
            }
            return condition.getAsBoolean();
        });
    }

    /** Whether the view or one of its descendants is a TextView showing the text. */
    protected static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the main looper's clock run on by a frame, so layout passes and short delays happen. */
    protected static boolean frame() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    /** A tap, then a frame (ButterKnife drops a second click within the same frame). */
    protected static void tap(View view) {
        view.performClick();
        frame();
    }
}
