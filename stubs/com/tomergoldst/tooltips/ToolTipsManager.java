// Stand-in for the tooltips library's ToolTipsManager (com.tomergoldst.tooltips, customised fork;
// not served by any registry): shows a tooltip as a TextView added to the tooltip's root next to
// its anchor, and removes it after the given duration, on dismissAll(), or on findAndDismiss(anchor).
package com.tomergoldst.tooltips;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ToolTipsManager {
    private final Map<View, TextView> shown = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ToolTipsManager() {
    }

    public void show(ToolTip tip, int durationMs) {
        if (tip == null || tip.anchor == null || tip.root == null || shown.containsKey(tip.anchor)) return;
        final TextView view = new TextView(tip.context);
        view.setText(tip.message);
        int pad = Math.round(8 * tip.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        if (tip.backgroundColor != null) view.setBackgroundColor(tip.backgroundColor);
        if (tip.arrow != null) {
            if (tip.position == 1) {
                view.setCompoundDrawablesWithIntrinsicBounds(null, tip.arrow, null, null);
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tip.arrow);
            }
        }
        tip.root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        place(tip, view);
        shown.put(tip.anchor, view);
        final View anchor = tip.anchor;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shown.get(anchor) == view) dismiss(anchor);
            }
        }, durationMs);
    }

    public void show(final ToolTip tip, int delayMs, final int durationMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                show(tip, durationMs);
            }
        }, delayMs);
    }

    public boolean findAndDismiss(View anchor) {
        return dismiss(anchor);
    }

    public void dismissAll() {
        for (View anchor : new ArrayList<>(shown.keySet())) {
            dismiss(anchor);
        }
    }

    private boolean dismiss(View anchor) {
        // The tip view is taken down at once with no fade-out, and 823 shows it at once with no
        // pop-up, unlike the tooltips library, which animates a tip in and out.
        TextView view = shown.remove(anchor);
        if (view == null) return false;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return true;
    }

    /** Places the tip above (position 0) or below (1) its anchor, in the root's coordinates. */
    private static void place(ToolTip tip, TextView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = view.getMeasuredWidth(), h = view.getMeasuredHeight();
        int[] a = new int[2], r = new int[2];
        tip.anchor.getLocationInWindow(a);
        tip.root.getLocationInWindow(r);
        int ax = a[0] - r[0], ay = a[1] - r[1];
        int x;
        if (tip.align == 1) {
            x = ax;
        } else if (tip.align == 2) {
            x = ax + tip.anchor.getWidth() - w;
        } else {
            x = ax + (tip.anchor.getWidth() - w) / 2;
        }
        int y = tip.position == 1 ? ay + tip.anchor.getHeight() + tip.offsetY : ay - h + tip.offsetY;
        view.setTranslationX(Math.max(0, x) - tip.root.getPaddingLeft());
        view.setTranslationY(y - tip.root.getPaddingTop());
    }
}
