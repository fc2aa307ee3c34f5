// Stand-in for the HighLight guide overlay (zhy.com.highlight, isanwenyu 1.x; not served by any
// registry): show() adds a dimmed overlay over the anchor (by default the activity's content) with
// a hole of the given shape over each highlighted view and each tip layout inflated beside it,
// placed by its position callback; remove() takes the overlay away. With enableNext() the tips are
// shown one at a time and next() moves on (removing the overlay after the last one).
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HighLight {

    /** Places a tip: fills marginInfo from the highlighted view's rectangle in the overlay. */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    /** Cuts the highlighted view's hole out of the dimmed overlay. */
    public interface LightShape {
        void shape(Canvas canvas, RectF rectF, Paint clearPaint);
    }

    /**
     * Where a tip goes, in overlay pixels. A tip is laid out from the left edge (leftMargin) unless
     * only rightMargin is set, and from the top edge (topMargin) unless only bottomMargin is set.
     */
    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    private static final class Item {
        final int viewId;
        final int layoutId;
        final OnPosCallback pos;
        final LightShape shape;
        final RectF rect = new RectF();
        final MarginInfo margin = new MarginInfo();
        View tip;

        Item(int viewId, int layoutId, OnPosCallback pos, LightShape shape) {
            this.viewId = viewId;
            this.layoutId = layoutId;
            this.pos = pos;
            this.shape = shape;
        }
    }

    private final Context context;
    private final List<Item> items = new ArrayList<>();
    private View anchor;
    private boolean autoRemove = true;
    private boolean intercept = true;
    private boolean next;
    private int current;
    private Overlay overlay;

    public HighLight(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            anchor = ((Activity) context).findViewById(android.R.id.content);
        }
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLight enableNext() {
        this.next = true;
        return this;
    }

    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public HighLight addHighLight(int viewId, int layoutId, OnPosCallback pos, LightShape shape) {
        items.add(new Item(viewId, layoutId, pos, shape));
        return this;
    }

    public boolean isShowing() {
        return overlay != null && overlay.getParent() != null;
    }

    public boolean isNext() {
        return next;
    }

    public HighLight show() {
        if (isShowing() || !(anchor instanceof ViewGroup)) return this;
        overlay = new Overlay(context);
        current = 0;
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Item item : items) {
            item.tip = inflater.inflate(item.layoutId, overlay, false);
            overlay.addView(item.tip);
        }
        showCurrent();
        ((ViewGroup) anchor).addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public HighLight next() {
        if (!isShowing()) return this;
        if (!next || current + 1 >= items.size()) {
            remove();
        } else {
            current++;
            showCurrent();
        }
        return this;
    }

    public void remove() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    private void showCurrent() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).tip.setVisibility(!next || i == current ? View.VISIBLE : View.GONE);
        }
        overlay.invalidate();
    }

    private boolean shown(Item item) {
        return !next || items.indexOf(item) == current;
    }

    private final class Overlay extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            int[] origin = new int[2], loc = new int[2];
            getLocationInWindow(origin);
            int width = r - l, height = b - t;
            for (Item item : items) {
                View target = anchor.getRootView().findViewById(item.viewId);
                if (target == null || item.tip == null) continue;
                target.getLocationInWindow(loc);
                float left = loc[0] - origin[0], top = loc[1] - origin[1];
                item.rect.set(left, top, left + target.getWidth(), top + target.getHeight());
                item.margin.leftMargin = item.margin.topMargin = item.margin.rightMargin = item.margin.bottomMargin = 0;
                if (item.pos != null) {
                    item.pos.getPos(width - item.rect.right, height - item.rect.bottom, item.rect, item.margin);
                }
                View tip = item.tip;
                int w = tip.getMeasuredWidth(), h = tip.getMeasuredHeight();
                MarginInfo m = item.margin;
                int x = m.rightMargin != 0 && m.leftMargin == 0 ? Math.round(width - m.rightMargin - w) : Math.round(m.leftMargin);
                int y = m.bottomMargin != 0 && m.topMargin == 0 ? Math.round(height - m.bottomMargin - h) : Math.round(m.topMargin);
                tip.layout(x, y, x + w, y + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            // The mask colour is fixed in this stub, while the HighLight library takes it from
            // maskColor(int) and uses this value only as its default.
            canvas.drawColor(0xCC000000);
            for (Item item : items) {
                if (item.shape != null && shown(item) && !item.rect.isEmpty()) {
                    item.shape.shape(canvas, item.rect, clearPaint);
                }
            }
            canvas.restoreToCount(saved);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!intercept) return false;
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (next) {
                    HighLight.this.next();
                } else if (autoRemove) {
                    remove();
                }
            }
            return true;
        }
    }
}
