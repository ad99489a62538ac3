// Stand-in for Google Maps (a renderer): a circle on the map, radius in metres.
package com.google.android.gms.maps.model;

public final class Circle {

    private LatLng center;
    private double radius;

    public Circle(CircleOptions options) {
        center = options.getCenter();
        radius = options.getRadius();
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
