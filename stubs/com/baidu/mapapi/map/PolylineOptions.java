// Stand-in for the Baidu Map SDK's PolylineOptions (not served by any registry): a line's points,
// width, colour and textures; each addOverlay takes a copy of the points given so far.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<>();
    private int width = 5;
    private int color = 0xff000000;
    private List<BitmapDescriptor> textures;
    private List<Integer> textureIndex;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = points == null ? new ArrayList<LatLng>() : points;
        return this;
    }

    public PolylineOptions customTextureList(List<BitmapDescriptor> textures) {
        this.textures = textures == null ? null : new ArrayList<>(textures);
        return this;
    }

    public PolylineOptions textureIndex(List<Integer> index) {
        this.textureIndex = index == null ? null : new ArrayList<>(index);
        return this;
    }

    @Override
    Overlay newOverlay() {
        // Keeps only the points; width, colour and textures are dropped, whereas the SDK's
        // polyline is drawn with them.
        return new Line(new ArrayList<>(points));
    }

    /** The added line: a snapshot of the points, since callers reuse and clear their list. */
    static final class Line extends Overlay {
        final List<LatLng> points;

        Line(List<LatLng> points) {
            super(0);
            this.points = points;
        }
    }
}
