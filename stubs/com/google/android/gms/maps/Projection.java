// Stand-in for Google Maps (a renderer): Web-Mercator projection of one camera onto the map view, rotated by the bearing about the view centre (tilt is not drawn).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final CameraPosition camera;
    private final int width, height;
    // The world is 256 dp wide at zoom 0 and doubles with each zoom level.
    private final double worldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        worldSize = 256 * density * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) - worldX(camera.target.longitude);
        double dy = worldY(location.latitude) - worldY(camera.target.latitude);
        double b = Math.toRadians(camera.bearing);
        // The bearing's direction points up the screen.
        return new Point((int) Math.round(width / 2.0 + dx * Math.cos(b) + dy * Math.sin(b)),
                (int) Math.round(height / 2.0 - dx * Math.sin(b) + dy * Math.cos(b)));
    }

    public LatLng fromScreenLocation(Point point) {
        double sx = point.x - width / 2.0, sy = point.y - height / 2.0;
        double b = Math.toRadians(camera.bearing);
        double x = worldX(camera.target.longitude) + sx * Math.cos(b) - sy * Math.sin(b);
        double y = worldY(camera.target.latitude) + sx * Math.sin(b) + sy * Math.cos(b);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize)))), x / worldSize * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(at(0, height), at(width, height), at(0, 0), at(width, 0));
    }

    private LatLng at(int x, int y) {
        return fromScreenLocation(new Point(x, y));
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
