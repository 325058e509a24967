// Stand-in for SmartLocation's LocationParams: the update interval of a request.
package io.nlopez.smartlocation.location.config;

public final class LocationParams {

    private final long interval;

    private LocationParams(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    public static final class Builder {

        private long interval = 5000;

        /** Every accuracy is served from the same LocationManager providers. */
        public Builder setAccuracy(LocationAccuracy accuracy) {
            return this;
        }

        public Builder setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public LocationParams build() {
            return new LocationParams(interval);
        }
    }
}
