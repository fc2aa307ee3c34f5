// Stand-in for the Baidu Map SDK's MapPoi (not served by any registry): a clicked map label; this
// map draws no labels, so none is ever reported.
package com.baidu.mapapi.map;

/**
 * Has no name or position getters, unlike the SDK's MapPoi.
 */
public final class MapPoi {
    MapPoi() {
    }
}
