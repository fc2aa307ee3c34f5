/*
 * Horizontal scrolling strip of tabs held in one LinearLayout, which the constructor adds as the
 * scroll view's only child. setCurrentItem notifies the listener with the matching entry of items,
 * marks that child selected and posts a runnable that smooth-scrolls it to the centre. onMeasure
 * derives a width cap into tabWidth from the available width, and each TabView reads it while
 * measuring so wide tabs shrink. The pending scroll runnable is shared state: it is replaced on
 * each new selection, cleared once run, and re-posted or removed as the view attaches or detaches.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.core.image.glide.transform.GlideCornerTransform;

import java.util.List;

/**
 * 横向滚动的Tab指示器
 */
public class TabPageIndicator extends HorizontalScrollView {

    /**
     * 每个Item的宽度
     */
    private int childWidth;
    /**
     * Width cap read by TabView: 40% of the width with three or more tabs, half with two, and -1
     * (no cap) otherwise.
     */
    private int tabWidth;
    private int currentIndex;
    private Handler handler = new Handler();
    private Runnable scrollRunnable;
    private List<HomeItemContent> items;
    private LinearLayout tabContainer;
    private OnTabSelectedListener listener;
    private GlideCornerTransform transformation;

    /**
     * Posts a task to the handler's thread that reads getScrollX every 50 ms and returns only once
     * two readings in a row are equal, meaning the scroll has stopped.
     */
    private void waitForScrollIdle() {
        handler.post(new Runnable() {
            int lastScrollX;
            @Override
            public void run() {
                // 等待滑动结束，直到getScrollX()的值不在改变
                do {
                    lastScrollX = getScrollX();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (getScrollX() != lastScrollX);
            }
        });
    }

    /**
     * 滚动到指定位置的tab
     */
    private void scrollToTab(int position) {
        final View tab = tabContainer.getChildAt(position);
        // Only the latest selection should scroll, so an earlier pending scroll is cancelled
        // first.
        if (scrollRunnable != null) {
            this.removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            public void run() {
                // Runs after layout so the tab's position is known, and centres it: a tab with
                // left 1200 and width 400 in a 1000-wide strip scrolls to 1200 - 300 = 900.
                int scrollPos = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                TabPageIndicator.this.smoothScrollTo(scrollPos, 0);
                // Cleared so that attach and detach no longer re-post a scroll that has already
                // run.
                scrollRunnable = null;
            }
        };
        TabPageIndicator.this.post(scrollRunnable);
    }

    public int getChildWidth() {
        return childWidth;
    }

    public GlideCornerTransform getTransformation() {
        return transformation;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll requested while detached may never have run, so it is posted again.
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width the tab row is stretched to fill the viewport when its content is
        // narrower.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = tabContainer.getChildCount();
        // The cap applies only with two or more tabs and a bounded width; e.g. 1080 px gives 432
        // with five tabs and 540 with two.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                tabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                tabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            tabWidth = -1;
        }

        // tabWidth must be set before super measures the children, because TabView reads it during
        // that pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger can start a fling, so this waits for scrolling to settle.
            waitForScrollIdle();
        }
        return super.onTouchEvent(ev);
    }

    public void setChildWidth(int childWidth) {
        this.childWidth = childWidth;
    }

    public void setCurrentItem(int position) {
        if (listener != null) {
            // Called before the selection state changes, with items.get(position), so items must
            // hold an entry at position whenever a listener is set.
            listener.onTabSelected(items.get(position));
        }
        currentIndex = position;
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tabContainer.getChildAt(i);
            // Only the child at position is marked selected; every other child is deselected.
            boolean isSelected = (i == position);
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(position);
            }
        }
    }

    public void setEvent(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setTransformation(GlideCornerTransform transformation) {
        this.transformation = transformation;
    }

    protected TabPageIndicator(Context context) {
        super(context);
        tabContainer = new LinearLayout(context);
        // HorizontalScrollView takes a single child, so all tabs go into this container.
        addView(tabContainer);
    }

    /**
     * 单个Tab item
     */
    public static class TabView extends LinearLayout {
        private Context context;
        private TabPageIndicator pager;
        private HomeItemContent content;
        private int index;

        public TabView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
            setGravity(Gravity.CENTER_VERTICAL);
        }

        public HomeItemContent getHic() {
            return content;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Measures naturally first, then only shrinks: a tab measuring 500 under a cap of 432
            // is re-measured at exactly 432, while a 300-wide tab keeps its width.
            if (pager.tabWidth > 0) {
                final int oldWidth = getMeasuredWidth();
                final int newWidth = pager.tabWidth;

                if (oldWidth > newWidth) {
                    super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                }
            }
        }
    }

    /**
     * 选中某个tab时回调，用于外层做额外的操作
     */
    public interface OnTabSelectedListener {

        void onTabSelected(HomeItemContent hic);
    }
}
