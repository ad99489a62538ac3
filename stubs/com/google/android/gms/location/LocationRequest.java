// Stand-in for the fused location provider (a device): how often and how precisely fixes are wanted.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000, fastestInterval = 600000;
    private boolean explicitFastestInterval;
    private int priority = 102;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    // Unless set on its own, the fastest interval is a sixth of the interval.
    public LocationRequest setInterval(long millis) {
        interval = millis;
        if (!explicitFastestInterval) {
            fastestInterval = millis / 6;
        }
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        explicitFastestInterval = true;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
