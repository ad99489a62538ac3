// Stand-in for Google Maps (a renderer): the callback getMapAsync delivers the map to.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
