/*
 * Singleton that requests high-accuracy locations through SmartLocation with a Google Play
 * Services provider, checking permission and location settings first. startLocationUpdates and
 * getLocation both go through a private getLocation that checks fine-location permission, rebuilds
 * the SmartLocation instance when needed, and starts either a continuous or a one-fix request on
 * the stored provider. The provider is set to check location settings, so the host Activity must
 * forward onActivityResult to locationProviderActivityResult. Permission results come back under
 * RC_LOCATION_PERMISSION. getSmartLocation is a separate one-fix path that builds its own objects
 * on each call.
 */
package vitaliy.gerasymchuk.base.managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import vitaliy.gerasymchuk.base.shared.Logger;

/**
 * Этот менеджер создан на основе библиотеки SmartLocation
 * <p>
 * Для обычной локации {@link LocationManager}
 */
public class SmartLocationManager {

    /**
     * Request code passed to requestPermissions; match it in onRequestPermissionsResult and retry
     * the request once permission is granted.
     */
    public final static int RC_LOCATION_PERMISSION = 300;
    private static final String TAG = "SmartLocationManager";
    /**
     * Reused between requests; stopped and discarded when location is off, then recreated on the
     * next request.
     */
    @Nullable
    private SmartLocation smartLocation;

    /**
     * Created once and kept, so settings results forwarded through locationProviderActivityResult
     * reach the provider that started the check.
     */
    @Nullable
    private LocationGooglePlayServicesProvider locationProvider;

    /**
     * Проверяет, активирован ли GPS или network?
     *
     * @param context контекст
     * @return {@code true} если активирован
     */
    public boolean isLocationEnabled(Context context) {
        // From KitKat on, the LOCATION_MODE setting decides: any mode except LOCATION_MODE_OFF
        // counts as enabled, and a missing setting counts as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Older versions list the allowed providers as a string; null or empty means none are
            // allowed.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    private boolean isUpdatingLocation;

    @NonNull
    public static SmartLocationManager getInstance() {
        return Holder.INSTANCE;
    }

    private SmartLocationManager() {
    }

    /**
     * Получить местоположение и обновлять его
     *
     * @param context  см. в {@link SmartLocationManager}
     * @param listener слушатель, вернет локацию
     * @return {@code true} если запрос локации создан
     */
    public boolean startLocationUpdates(@NonNull Context context, @NonNull OnLocationUpdatedListener listener) {
        isUpdatingLocation = true;
        // Both public entry points set the flag before delegating; a true result only means a
        // request was started, not that a location has arrived.
        return getLocation(context, true, listener);
    }

    /**
     * Получить локацию один раз
     *
     * @param context  см. в {@link SmartLocationManager}
     * @param listener слушатель, вернет локацию
     * @return {@code true} если запрос локации создан
     */
    public boolean getLocation(@NonNull Context context, @NonNull OnLocationUpdatedListener listener) {
        isUpdatingLocation = false;
        return getLocation(context, false, listener);
    }

    public void stopLocation() {
        // Stops only the request held in smartLocation; a request started by getSmartLocation is
        // not reached.
        if (smartLocation != null) {
            isUpdatingLocation = false;
            smartLocation.location().stop();
        }
    }

    /**
     * Получить локацию
     *
     * @param continuously продолжать ли получать локацию или получить один раз.
     */
    private boolean getLocation(@NonNull Context context, boolean continuously, @NonNull OnLocationUpdatedListener listener) {
        // Without fine-location permission this returns false at once; with an Activity context a
        // permission request is also shown, so callers retry after the user answers.
        if (hasLocationPermission(context)) {
            Logger.d(TAG, "getLocation :: has permissions");
            // When location is off, the old instance is stopped and dropped, so the next block
            // always builds a new one.
            if (!isLocationEnabled(context)) {
                if (smartLocation != null) {
                    smartLocation.location().stop();
                    smartLocation = null;
                }
            }

            // && binds tighter than ||, so this reads (location off and an Activity) or no
            // instance; since the block above nulls the instance when location is off, it creates
            // one exactly when smartLocation is null.
            if (!isLocationEnabled(context) && context instanceof Activity || smartLocation == null) {
                smartLocation = createSmartLocation(context);
            }
            // The provider is built once and reused by every later request.
            if (locationProvider == null) {
                locationProvider = createLocationProvider();
            }
            if (smartLocation != null) {
                SmartLocation.LocationControl control = smartLocation.location(locationProvider)
                        .config(createParams());
                // oneFix delivers a single location; continuous keeps delivering until
                // stopLocation.
                if (!continuously) {
                    control.oneFix();
                }else {
                    control.continuous();
                }
                control.start(listener);
                Logger.d(TAG, "getLocation :: created location request");
                return true;
            } else
                Logger.d(TAG, "getLocation :: smart location was null");
        }
        return false;
    }

    /**
     * Создает SmartLocation с включенным логированием
     *
     * @param context контекст / активити
     */
    private SmartLocation createSmartLocation(@NonNull Context context) {
        return new SmartLocation.Builder(context).logging(true).build();
    }

    /**
     * Создает {@link LocationGooglePlayServicesProvider}, который проверяет настройки локации
     */
    @NonNull
    private LocationGooglePlayServicesProvider createLocationProvider() {
        LocationGooglePlayServicesProvider provider = new LocationGooglePlayServicesProvider();
        // Settings checking is turned on; its outcome comes back through the Activity's
        // onActivityResult, which locationProviderActivityResult forwards to the stored provider.
        provider.setCheckLocationSettings(true);
        provider.setLocationSettingsAlwaysShow(true);
        return provider;
    }

    /**
     * Берет одну координату, используется коллбэк из параметра.
     * <p>
     * 1. Создает новый provider для локации.
     * 2. Ставит в запрос одноразовый запрос через коллбэк
     */
    public boolean getSmartLocation(@NonNull Context context, @NonNull OnLocationUpdatedListener listener) {
        // Checks only that location is enabled, then starts a one-fix request on new SmartLocation
        // and provider objects that are not kept in fields, so stopLocation and
        // locationProviderActivityResult do not reach them.
        if (isLocationEnabled(context)) {
            createSmartLocation(context)
                    .location(createLocationProvider())
                    .config(createParams())
                    .oneFix()
                    .start(listener);
            return true;
        } else {
            Logger.d(TAG, "getSmartLocation :: could't get location");
            return false;
        }
    }

    /**
     * Вызывать в методе onActivityResult
     */
    public void locationProviderActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwards only to the provider created by the private getLocation path; before any such
        // request this does nothing.
        if (locationProvider != null)
            locationProvider.onActivityResult(requestCode, resultCode, intent);
    }

    private boolean hasLocationPermission(@NonNull Context context) {
        // Only fine-location permission decides the result, although both fine and coarse are
        // requested.
        boolean hasFineLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!hasFineLocationPermission) {
            // A non-Activity context cannot show the request, so it just gets false.
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions(
                        ((Activity) context),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        RC_LOCATION_PERMISSION);
            }
        }
        // Returns the state before any request; the user's answer arrives later in
        // onRequestPermissionsResult.
        return hasFineLocationPermission;
    }

    @NonNull
    private LocationParams createParams() {
        // Fixed HIGH accuracy and a 5000 ms interval, so continuous mode requests updates every 5
        // seconds.
        return new LocationParams.Builder().setAccuracy(LocationAccuracy.HIGH).setInterval(5000).build();
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call.
     */
    private static class Holder {
        private static final SmartLocationManager INSTANCE
                = new SmartLocationManager();
    }
}
