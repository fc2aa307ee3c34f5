// Stand-in for the Baidu Map SDK's MapView (not served by any registry): a plain FrameLayout that
// draws no tiles; it owns a BaiduMap that keeps overlays and map status in memory, and a tap on it
// is reported to the map's marker / map click listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Only records the flag; no zoom buttons are shown, unlike the SDK's MapView.
     */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /**
     * Empty here; the SDK resumes map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.onTap(event.getX(), event.getY());
        }
        return true;
    }
}
