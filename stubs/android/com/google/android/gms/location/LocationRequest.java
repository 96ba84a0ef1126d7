// Stand-in for Google Play services' LocationRequest: a plain holder of the request settings; asks for nothing.
package com.google.android.gms.location;

public class LocationRequest {
    /**
     * The real create() sets default priority and interval; here every field starts at zero.
     */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority;
    private int numUpdates;
    private long interval;
    private long expirationDuration;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setExpirationDuration(long millis) {
        this.expirationDuration = millis;
        return this;
    }
}
