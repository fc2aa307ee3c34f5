// Stand-in for the Baidu Map SDK's CircleOptions (not served by any registry): centre, radius in
// metres, fill and stroke of a circle to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
    private LatLng center;
    private int radius;
    private int fillColor = 0xff000000;
    private Stroke stroke;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    @Override
    Overlay newOverlay() {
        if (center == null) {
            throw new IllegalStateException("when you add circle, you must set the center");
        }
        // Returns a plain Overlay that drops radius, fill and stroke; the SDK makes a Circle
        // holding them.
        return new Overlay(0);
    }
}
