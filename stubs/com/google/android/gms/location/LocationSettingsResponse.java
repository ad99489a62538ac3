// Stand-in for the fused location provider (a device): the answer of a settings check that passed.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
