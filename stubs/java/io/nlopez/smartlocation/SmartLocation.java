// Stand-in for SmartLocation's entry point: location requests over android.location.LocationManager (through the stand-in fused client).
package io.nlopez.smartlocation;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

public class SmartLocation {

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new Builder(context).build();
    }

    public LocationControl location() {
        return location(new LocationGooglePlayServicesProvider());
    }

    public LocationControl location(LocationGooglePlayServicesProvider provider) {
        return new LocationControl(context, provider);
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The flag is ignored in this stub, while SmartLocation's builder uses it to turn the
         * library's logging on or off.
         */
        public Builder logging(boolean logging) {
            return this;
        }

        public SmartLocation build() {
            return new SmartLocation(context);
        }
    }

    /**
     * As in the library, the first provider used with a context stays that context's provider, so
     * with(context).location().stop() stops what an earlier control of the same context started.
     */
    public static class LocationControl {

        private static final Map<Context, LocationGooglePlayServicesProvider> MAPPING = new WeakHashMap<>();

        private final Context context;
        private final LocationGooglePlayServicesProvider provider;
        private LocationParams params = new LocationParams.Builder().build();
        private boolean oneFix;

        LocationControl(Context context, LocationGooglePlayServicesProvider provider) {
            this.context = context;
            synchronized (MAPPING) {
                if (!MAPPING.containsKey(context)) {
                    MAPPING.put(context, provider);
                }
                this.provider = MAPPING.get(context);
            }
        }

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        public LocationControl oneFix() {
            oneFix = true;
            return this;
        }

        public LocationControl continuous() {
            oneFix = false;
            return this;
        }

        public void start(OnLocationUpdatedListener listener) {
            provider.start(context, listener, params, oneFix);
        }

        public void stop() {
            provider.stop();
        }
    }
}
