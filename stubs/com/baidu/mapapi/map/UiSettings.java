// Stand-in for the Baidu Map SDK's UiSettings (not served by any registry): records the gesture
// and compass switches; there is no map to apply them to.
package com.baidu.mapapi.map;

/**
 * Only stores the switches; the SDK applies them to the map.
 */
public class UiSettings {
    private boolean compassEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean overlookingGesturesEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }
}
