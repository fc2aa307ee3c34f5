// Stand-in for the Baidu Map SDK's Overlay (not served by any registry): an item kept in a
// BaiduMap's overlay list until removed or the map is cleared.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;
    final int zIndex;

    Overlay(int zIndex) {
        this.zIndex = zIndex;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
