// Stand-in for Google Maps (a renderer): a marker on the map; remove() takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    private LatLng position;
    private BitmapDescriptor icon;
    private final String title;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        position = options.getPosition();
        icon = options.getIcon();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        position = latlng;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Does nothing here, while in Google Maps this opens the marker's info window.
     */
    public void showInfoWindow() {
    }

    public void remove() {
        map.remove(this);
    }
}
