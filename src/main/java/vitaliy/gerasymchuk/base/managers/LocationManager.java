/*
 * Singleton wrapper around SmartLocation that starts either a single fix or continuous updates and
 * caches the latest result. startLocationUpdates merges its non-null arguments into the stored
 * accuracy, strategy and interval, stops any running request, then branches to getOneFixLocation
 * or getLocationUpdates. Both of those build their request parameters from the stored fields. Each
 * delivered location goes to the optional LocationCallback, with a null location mapped to
 * onLocationError, and is then stored for getLocation. Settings persist across calls because the
 * one instance is shared through getInstance.
 */
package vitaliy.gerasymchuk.base.managers;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;

import vitaliy.gerasymchuk.base.enums.LocationStrategy;
import vitaliy.gerasymchuk.base.shared.CNST;
import vitaliy.gerasymchuk.base.shared.Logger;

/**
 * Этот менеджер создан на основе библиотеки SmartLocation.
 *
 * Для локации {@link SmartLocationManager}
 */
public class LocationManager {

    private final static String TAG = "BASE_VG";
    /**
     * Интервал который запрашивает координаты
     */
    private long UPDATE_INTERVAL = CNST.LOCATION_DEFAULT_UPDATE_INTERVAL;
    /**
     * Set when a request starts and cleared by stopLocationUpdates; when it is set, a new start
     * stops the running request first. Delivered locations do not clear it.
     */
    private boolean isGettingLocation;
    /**
     * Точность координат.
     */
    @NonNull
    private LocationAccuracy accuracy = CNST.DEFAULT_LOCATION_ACCURACY;
    /**
     * Last value received from either request path, including null after a failed fix; callbacks
     * still see the previous value because it is stored after they run.
     */
    @Nullable
    private Location location;

    /**
     * Starts as ONE_SHOT and changes only when startLocationUpdates gets a non-null strategy.
     */
    @NonNull
    private LocationStrategy currentStrategy = LocationStrategy.ONE_SHOT;

    @NonNull
    public static LocationManager getInstance() {
        // Holder's static field is created when Holder is first loaded, so the instance is built
        // lazily on the first call and class initialization makes that happen once.
        return Holder.INSTANCE;
    }

    public void startHighAccuracyLocationUpdates(@NonNull Context ctx, @Nullable LocationStrategy strategy, @Nullable LocationCallback callback) {
        // Passes the stored accuracy and interval, so it repeats the last settings (the defaults
        // on first use) with the given strategy.
        startLocationUpdates(ctx, accuracy,  strategy, UPDATE_INTERVAL, callback);
    }

    /**
     * Начать получение координат и их обновление.
     *
     * @param ctx                       контекст.
     * @param accuracy                  точность локации.
     * @param currentStrategy           стратегия получения координат.
     * @param UPDATE_INTERVAL_MILLIS    интервал запрашивания координат, в милисекундах.
     * @param locationCallback          callback возвращает локацию, либо ошибку получения локации.
     */
    public void startLocationUpdates(@NonNull Context ctx,
                                     @Nullable LocationAccuracy accuracy,
                                     @Nullable LocationStrategy currentStrategy,
                                     long UPDATE_INTERVAL_MILLIS,
                                     @Nullable LocationCallback locationCallback) {

        // Null arguments keep the previous stored values; for example, a first call with null,
        // null and 0 runs ONE_SHOT with the default accuracy and interval.
        if (currentStrategy != null) {
            this.currentStrategy = currentStrategy;
        }

        if(accuracy != null)
            this.accuracy = accuracy;

        // Zero or negative intervals are ignored rather than passed into the request parameters.
        if(UPDATE_INTERVAL_MILLIS > 0)
            UPDATE_INTERVAL = UPDATE_INTERVAL_MILLIS;

        // Stops the earlier SmartLocation request so that only the new one delivers; the fields
        // were already updated above, so the request built below uses the new settings.
        if(isGettingLocation)
            stopLocationUpdates(ctx);

        Logger.d(TAG, "[LOCATION] :: startHighAccuracyLocationUpdates with LocationAccuracy - " + this.accuracy + " currentStrategy - " + currentStrategy + " update interval " + UPDATE_INTERVAL_MILLIS + " millis");

        isGettingLocation = true;

        // Branches on the stored strategy, so a null argument repeats whichever strategy was used
        // last.
        if (this.currentStrategy == LocationStrategy.UPDATES) {
            getLocationUpdates(ctx, locationCallback);
        } else {
            getOneFixLocation(ctx, locationCallback);
        }
    }

    /**
     * Остановить получение координат.
     * @param context контекст
     */
    public void stopLocationUpdates(@NonNull Context context) {
        Logger.d(TAG, "[LOCATION] :: stopLocationUpdates");
        // Clears the flag even when nothing was running; stop is sent to SmartLocation for the
        // given context either way.
        isGettingLocation = false;
        SmartLocation.with(context).location().stop();
    }

    @Nullable
    public Location getLocation() {
        return location;
    }

    private void setLocation(@Nullable Location location) {
        this.location = location;
    }

    private LocationManager() {
    }

    @NonNull
    private LocationParams createParams() {
        return new LocationParams.Builder().setAccuracy(accuracy).setInterval(UPDATE_INTERVAL).build();
    }

    /**
     * Public, so it can be called directly; that skips the flag and strategy bookkeeping of
     * startLocationUpdates but still uses the stored accuracy and interval.
     */
    public void getOneFixLocation(@NonNull Context ctx, @Nullable final LocationCallback callback) {
        SmartLocation.with(ctx).location()
                .config(createParams())
                .oneFix()
                .start(location -> {
                    Logger.d(TAG, "[LOCATION] :: onLocationUpdated " + String.valueOf(location));
                    if (callback != null) {
                        // A null fix is reported as an error and never passed to onLocation, whose
                        // parameter is non-null.
                        if (location == null) {
                            callback.onLocationError();
                        } else {
                            callback.onLocation(location);
                        }
                    }
                    // Stored through the singleton after the callback runs, overwriting the cache
                    // even with null.
                    LocationManager.getInstance().setLocation(location);
                });
    }

    /**
     * Same delivery logic as getOneFixLocation but without oneFix, so the callback runs for every
     * update until stopLocationUpdates.
     */
    private void getLocationUpdates(@NonNull Context ctx, @Nullable final LocationCallback callback) {
        SmartLocation.with(ctx).location()
                .config(createParams())
                .start(location -> {
                    Logger.d(TAG, "[LOCATION] :: onLocationUpdated " + String.valueOf(location));
                    if (callback != null) {
                        if (location == null) {
                            callback.onLocationError();
                        } else {
                            callback.onLocation(location);
                        }
                    }
                    LocationManager.getInstance().setLocation(location);
                });
    }

    /**
     * Each delivered location triggers exactly one of the two methods: onLocation for a non-null
     * value, onLocationError for null.
     */
    public interface LocationCallback {

        void onLocation(@NonNull Location location);

        void onLocationError();
    }

    private static class Holder {
        private static final LocationManager INSTANCE = new LocationManager();
    }
}
