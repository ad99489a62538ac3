// Stand-in for Google Maps (a renderer): a line on the map; remove() takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<Object> map;
    private List<LatLng> points;

    public Polyline(PolylineOptions options, List<Object> map) {
        this.map = map;
        points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void remove() {
        map.remove(this);
    }
}
