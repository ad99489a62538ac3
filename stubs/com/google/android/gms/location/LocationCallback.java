// Stand-in for the fused location provider (a device): receives the fixes.
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
