/*
 * Sets up the application process in onCreate: crash reporting, the Google location client, Joda
 * time, preferences, the Realm database, a timezone-change receiver and the ELD engine. It then
 * acts as a service locator reached through the static getInstance, handing out the API,
 * DataManager, ELD engine and location providers. Lifecycle callbacks record the resumed activity,
 * so the ELD engine's driving callbacks can launch the driving screen, write status changes or
 * show the reset dialog there. Static fields hold the day the user selected, falling back to
 * today's home-time date. invalidate saves driver state, then stops services and clears caches and
 * preferences.
 */
package com.ut.eld;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.orhanobut.logger.AndroidLogAdapter;
import com.ut.eld.api.EldAPI;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.model.DriverInfo;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.data.GetServerTimeInteractor;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.data.db.Migration;
import com.ut.eld.geocoder.ReverseAsyncGeocodeTask;
import com.ut.eld.gpstab.control.TrackerServiceController;
import com.ut.eld.rules.WarningsUtil;
import com.ut.eld.services.ChatService;
import com.ut.eld.services.DevicesService;
import com.ut.eld.services.ELD;
import com.ut.eld.services.ELDManager;
import com.ut.eld.services.EldCalculationsService;
import com.ut.eld.services.EldDevicesListener;
import com.ut.eld.services.EldDrivingUiStarter;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;
import com.ut.eld.view.AbsActivity;
import com.ut.eld.view.driving.view.DrivingActivityKt;
import com.ut.eld.view.suggestion.SuggestionsRepo;
import com.ut.eld.view.tab.UpdateAvailableChecker;
import com.ut.eld.view.vehicle.view.ConfirmVehicleActivityKt;
import com.ut.scaner.ScannerApp;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class App extends ScannerApp implements Application.ActivityLifecycleCallbacks, EldDrivingUiStarter {
    private static final String TAG = "App";
    /**
     * Passed to the Realm configuration together with Migration; Realm runs the migration when the
     * stored schema is older than this value.
     */
    private static final int SCHEMA_VERSION_DB = 28;
    private static App instance;
    /**
     * The selected day is kept in two independent forms, a yyyy-MM-dd string and a DateTime; the
     * setters do not keep them in sync, and clear resets both.
     */
    private static String selectedDateString;
    private static DateTime selectedDate;
    /**
     * When true, clear leaves the selected day and the 70-hours dialog flag untouched.
     */
    private static boolean saveCache;
    /**
     * Filled lazily by isRunningTest and null until its first call.
     */
    private static AtomicBoolean isRunningTest;
    public String currentActivityName = "";
    /**
     * Recomputed on every resume, so it is true only while ConfirmVehicleActivityKt is the last
     * resumed activity.
     */
    public boolean isConfirmVehicleActivityVisible;
    @Nullable
    public Activity currentActivity;
    public MutableLiveData<Boolean> minuteChangedLiveData = new MutableLiveData<>();
    private EldDevicesListener devicesListener;
    @Nullable
    private UpdateAvailableChecker updateAvailableChecker;
    @NonNull
    private String deviceId = "";
    @Nullable
    private ELDLocation location;
    @Nullable
    private DriverInfo driverInfo;
    @Nullable
    private EldAPI api;
    @NonNull
    private DataManager dataManager;
    @Nullable
    private SuggestionsRepo suggestionsRepo;
    private GoogleApiClient googleApiClient;
    private FusedLocationProviderClient fusedLocationProviderClient = null;
    private LocationManager locationManager;
    private ELD eld;

    /**
     * Resets the selected day to its default of today unless saveCache was set; both forms are
     * cleared together with the dialog flag.
     */
    public static void clear() {
        if (!saveCache) {
            setSelectedDateString("");
            Pref.set70HoursAvailableDialogShown(false);
            setSelectedDate(null);
        }
    }

    public static void setSaveCache(final boolean value) {
        saveCache = value;
    }

    public static String getSelectedDateString() {
        // An invalid or empty string falls back to today's home-time date, so after clear the
        // current day counts as selected.
        return Validator.isStringValid(selectedDateString) ? selectedDateString :
                DateTimeUtil.homeTimeNow().toString("yyyy-MM-dd");
    }

    @NonNull
    public static DateTime getSelectedDate() {
        // A null value is replaced by the current home time and kept, so later calls return that
        // same instant and not a fresh one.
        if (selectedDate == null) {
            selectedDate = DateTimeUtil.homeTimeNow();
        }
        return selectedDate;
    }

    public static void setSelectedDateString(@Nullable String value) {
        selectedDateString = value;
    }

    public static void setSelectedDate(@Nullable DateTime value) {
        selectedDate = value;
    }

    /**
     * Compares on the yyyy-MM-dd form; for example, a selected "2019-03-04" matches only while the
     * home-time date is that day.
     */
    public static boolean isCurrentDaySelected() {
        return TextUtils.equals(DateTimeUtil.homeTimeNow().toString("yyyy-MM-dd"), getSelectedDateString());
    }

    public void checkForUpdate(Function1<Boolean, Unit> response) {
        // Without a network the callback gets false at once; with a network but no checker yet,
        // the callback is not invoked.
        if (isNetworkAvailable()) {
            if (updateAvailableChecker != null) {
                updateAvailableChecker.checkIsNewVersion(response);
            }
        } else {
            response.invoke(false);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        setupFabric();
        initGoogleApiClient();
        dataManager = new DataManager();
        registerActivityLifecycleCallbacks(this);
        // Starts a reverse geocode of an empty ELDLocation from the app assets and discards its
        // result.
        initGeoCoderAsync();
        JodaTimeAndroid.init(this);
        Pref.init(this);
        // Realm.init has to run before the default configuration is built and set.
        Realm.init(this);
        RealmConfiguration config = getRealmConfig();
        Realm.setDefaultConfiguration(config);
        // getInstance returns null until this assignment, so code reached from the earlier steps
        // cannot rely on it.
        instance = this;
        com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter());
        registerTimeZoneChangedReceiver();
        // The same ELDManager singleton serves as both the ELD engine and the devices listener;
        // subscribing this App lets it reach the EldDrivingUiStarter methods below.
        eld = ELDManager.Companion.getInstance();
        eld.subscribeDrivingUIStarter(this);
        devicesListener = ELDManager.Companion.getInstance();
        updateAvailableChecker = new UpdateAvailableChecker();
    }

    @NonNull
    public ELD getEld() {
        return eld;
    }

    public EldDevicesListener getEldDevicesListener() {
        return devicesListener;
    }

    @NonNull
    private RealmConfiguration getRealmConfig() {
        return new RealmConfiguration.Builder()
                .migration(new Migration())
                .schemaVersion(SCHEMA_VERSION_DB)
                .build();
    }

    public static App getInstance() {
        return instance;
    }

    public String getLocationString() {
        // Returns an empty string until setLocation has supplied a location.
        if (location == null) return "";
        return location.getEldFormattedCoordinates();
    }

    @NonNull
    public EldAPI getApi() {
        // The API is created from RetrofitManager on first use and reused after that.
        if (api == null) {
            api = RetrofitManager.getApi();
        }
        return api;
    }

    @Nullable
    public DriverInfo getDriverInfo() {
        return driverInfo;
    }

    public void setDriverInfo(@Nullable DriverInfo driverInfo) {
        this.driverInfo = driverInfo;
    }

    public void setLocation(@Nullable ELDLocation location) {
        this.location = location;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing connectivity service is treated as offline.
        if (cm == null) return false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Counts open Realm instances across all threads. When none are open the file is compacted,
     * because compaction needs no open instances. The count taken before compacting is returned.
     */
    public int getRealmInstancesCount() {
        RealmConfiguration config = getRealmConfig();
        final int globalInstanceCount = Realm.getGlobalInstanceCount(config);
        if (globalInstanceCount == 0) {
            Realm.compactRealm(config);
        }
        return globalInstanceCount;
    }

    private void initGeoCoderAsync() {
        ReverseAsyncGeocodeTask.run(getAssets(), new ELDLocation(), eldLocation -> {
        });
    }

    @SuppressLint("HardwareIds")
    @NonNull
    public String getDeviceUID() {
        // Computed once: the ANDROID_ID bytes are Base64-encoded without line breaks and cached in
        // deviceId.
        if (TextUtils.isEmpty(deviceId)) {
            @SuppressLint("HardwareIds")
            String uid = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            byte[] data = uid.getBytes();
            deviceId = Base64.encodeToString(data, Base64.NO_WRAP);
        }
        return deviceId;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        currentActivityName = activity.getClass().getSimpleName();
        Logger.d(TAG, "resumed :: " + currentActivityName);
        isConfirmVehicleActivityVisible = activity instanceof ConfirmVehicleActivityKt;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.d(TAG, "onActivityPaused :: " + activity.getLocalClassName());
        // Clears the reference only when the paused activity is the recorded one, so a pause of
        // any other activity leaves it unchanged.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.d(TAG, "onActivityStopped :: " + activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.d(TAG, "onActivitySaveInstanceState :: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.d(TAG, "onActivityDestroyed :: " + activity.getLocalClassName());
    }

    private void registerTimeZoneChangedReceiver() {
        getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On each timezone change the server time is requested, and on both success and
                // error the defaults are then forced to UTC.
                new GetServerTimeInteractor(new GetServerTimeInteractor.Callback() {
                    @Override
                    public void onTime(@NonNull DateTime time) {
                        DateTime localUtcTime = DateTimeUtil.utcNow();
                        final long serverMillis = time.getMillis();
                        // The absolute gap between device and server UTC decides the outcome.
                        long diff = Math.abs(localUtcTime.getMillis() - serverMillis);
                        Logger.logToFileNew(TAG, "[TIMEZONE] :: TimeZone change occurred -> " + TimeZone.getDefault().getDisplayName()
                                + ". Received server utc value -> " + time + " local is " + localUtcTime + " diff is " + diff + " MS");
                        // Only a gap above one minute opens TimeIsIncorrectActivity; for example
                        // 90000 ms does, while 60000 ms or less does not.
                        if (!(diff <= DateTimeUtil.minutesToMillis(1) || diff == 0)) {
                            TimeIsIncorrectActivity.launch();
                        } else {
                            Logger.d(TAG, "[TIMEZONE] :: looks like device time is correct.");
                        }
                        setDefaultToUtc();
                    }

                    @Override
                    public void onError() {
                        setDefaultToUtc();
                    }
                });
            }
        }, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
        Logger.d(TAG, "[TIMEZONE] :: registerTimeZoneChangedReceiver :: done");
    }

    private void setDefaultToUtc() {
        Logger.logToFileNew(TAG, "[TIMEZONE] :: setDefaultToUtc :: before set -> " + DateTimeZone.getDefault().getID() + " setting default to UTC");
        // Both the Joda and the java.util default zones are switched one second later, on a
        // Handler bound to the calling thread's Looper.
        new Handler().postDelayed(() -> {
            DateTimeZone.setDefault(DateTimeZone.UTC);
            TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        }, DateTimeUtil.secondsToMillis(1));
        Logger.logToFileNew(TAG, "[TIMEZONE] :: setDefaultToUtc :: after set -> " + DateTimeZone.getDefault().getID() + " setting default to UTC");
    }

    @NonNull
    public DataManager getDataManager() {
        return dataManager;
    }

    /**
     * Driver state is saved first, before the caches, background services, ELD state and
     * preferences it may depend on are cleared.
     */
    public void invalidate() {
        DBManager.getInstance().saveDriverState();
        clear();
        WarningsUtil.getInstance().clear();
        TrackerServiceController.stopService(this);
        EldCalculationsService.stop(this);
        DevicesService.stop(this);
        ChatService.stop(this);
        dataManager.invalidate();
        getEld().invalidate();
        Pref.clear();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    private void initGoogleApiClient() {
        // Builds the client only once; it is not connected here.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                            Logger.d(TAG, "onConnected :: GoogleApiClient connected");
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            Logger.d(TAG, "onConnectionSuspended :: GoogleApiClient onConnectionSuspended");
                        }
                    })
                    .addOnConnectionFailedListener(connectionResult ->
                            Logger.d(TAG, "onConnectionFailed :: GoogleApiClient connection failed " + connectionResult))
                    .build();
        }
    }

    @NonNull
    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    @NonNull
    public FusedLocationProviderClient getFusedLocationProviderClient() {
        // Created on first request and reused after that.
        if (fusedLocationProviderClient == null) {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        }
        return fusedLocationProviderClient;
    }

    public LocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    private void setupFabric() {
        // Crashlytics is always registered, but its core is disabled when CRASHLYTICS_ENABLED is
        // false.
        Fabric.with(this, new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(!BuildConfig.CRASHLYTICS_ENABLED).build()).build());
    }

    @Override
    public void startDriving() {
        DrivingActivityKt.Companion.launch(this);
    }

    @Override
    public void writeDriving() {
        // The recorded status depends on the active mode chosen by getRealStatus.
        EventsManager.changeStatus("Automatic driving", getRealStatus(), null);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.d(TAG, "[APP_KILL] :: onTerminate");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.d(TAG, "[APP_KILL] :: onLowMemory");
    }

    @Override
    public void writeFinishDriving() {
        // When the ELD manager resets driving, the status is set back to OnDuty.
        EventsManager.changeStatus("Eld manager driving reset", DrivingStatus.OnDuty, null);
    }

    private DrivingStatus getRealStatus() {
        // Yard moves takes priority over personal conveyance when both flags are set; with neither
        // flag set, the result is plain Driving.
        return Pref.isYardMovesMode()
                ? DrivingStatus.YardMoves
                : (Pref.isPersonalConveyanceMode()
                ? DrivingStatus.PersonalConveyance
                : DrivingStatus.Driving);
    }

    @Override
    public void tryToShowPcResetDialog() {
        // Only an AbsActivity can show the dialog; in any other case, including no resumed
        // activity, nothing happens.
        if (currentActivity instanceof AbsActivity) {
            Logger.d(TAG, "[YM_PC_RESET] :: try to show the dialog");
            ((AbsActivity) currentActivity).ensurePcConfirmDialogIsShowing();
        }
    }

    /**
     * Detects an instrumentation run by whether the Espresso class can be loaded; the answer is
     * computed once under the class lock and then cached.
     */
    public static synchronized boolean isRunningTest() {
        if (isRunningTest == null) {
            boolean istest;
            try {
                Class.forName("android.support.test.espresso.Espresso");
                istest = true;
            } catch (ClassNotFoundException e) {
                istest = false;
            }

            isRunningTest = new AtomicBoolean(istest);
        }
        return isRunningTest.get();
    }
}
