// Stand-in for the Baidu Map SDK's BitmapDescriptor (not served by any registry): names the image
// of a marker; two descriptors of the same resource or asset are equal.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private final String source;

    BitmapDescriptor(String source) {
        this.source = source;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof BitmapDescriptor && source != null && source.equals(((BitmapDescriptor) o).source);
    }

    @Override
    public int hashCode() {
        return source == null ? System.identityHashCode(this) : source.hashCode();
    }
}
