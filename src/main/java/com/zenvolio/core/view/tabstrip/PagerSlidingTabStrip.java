/*
 * Keeps a row of TextView tabs in a HorizontalScrollView in step with a ViewPager. setViewPager
 * registers the inner PageListener and rebuilds the tabs from the adapter. After that,
 * onPageScrolled feeds currentPosition and currentPositionOffset, which onDraw uses to slide the
 * indicator between two tabs; onPageSelected moves selectedPosition, which only sets text colours.
 * onMeasure chooses between equal-weight and natural-width tabs, and scrollToChild keeps the
 * moving tab centred. Every pager callback is passed on to an optional outer listener after the
 * strip's own update.
 */
package com.zenvolio.core.view.tabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page, titled with the adapter's page titles. A tap
 * selects the page; an indicator line under the tabs follows the pager while it scrolls. The
 * selected tab's text is drawn in the text colour, the others in grey. When the tabs fit, they
 * share the width equally; otherwise the row scrolls to keep the selected tab in view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final int UNSELECTED_TEXT_COLOR = Color.parseColor("#666666");

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint underlinePaint = new Paint();
    /**
     * One listener object is kept so it can be removed from an earlier pager when the strip is
     * rebound.
     */
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;

    private int tabCount;
    /**
     * The page the pager's scroll starts from. It can differ from selectedPosition during a swipe:
     * the indicator follows this field and the text colour follows selectedPosition.
     */
    private int currentPosition;
    private int selectedPosition;
    /**
     * Fraction of the way from currentPosition towards the next page, as ViewPager reports it; 0
     * when at rest.
     */
    private float currentPositionOffset;
    private int textColor = Color.parseColor("#333333");
    private final int indicatorHeight;
    private final int underlineHeight;
    private final int tabPadding;
    private final int textSizeSp = 15;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setFillViewport stretches the tab row to at least the strip's width, which is what lets
        // weighted tabs share it. setWillNotDraw(false) is needed for onDraw to run on this
        // container.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = dp(2);
        // dp truncates to int, so half a dp can become 0 px on low-density screens; at least one
        // pixel is kept.
        underlineHeight = Math.max(1, dp(0.5f));
        tabPadding = dp(16);
        indicatorPaint.setColor(textColor);
        underlinePaint.setColor(Color.parseColor("#1a000000"));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Binds the strip to the pager (whose adapter must be set) and builds the tabs.
     */
    public void setViewPager(ViewPager pager) {
        // The adapter is read immediately to count pages and get titles, so it must be set before
        // the strip is bound.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Rebinding removes the listener from the previous pager so that pager stops moving this
        // strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Also told of the pager's page changes, after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setIndicatorColorResource(int resId) {
        indicatorPaint.setColor(ContextCompat.getColor(getContext(), resId));
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        // Only the selected tab's text uses textColor. The indicator keeps its colour, which
        // setIndicatorColorResource changes.
        updateTabStyles();
    }

    private void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch each time, so tab i always matches adapter page i. Only
        // setViewPager calls this, so later adapter changes show only after binding again.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title gives an empty tab.
            addTab(i, title == null ? "" : title);
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        updateTabStyles();
        // Posted because tab positions are known only after layout; scrolling now would use left
        // offsets that are still zero.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only moves the pager. The indicator, colours and scroll then follow
                // through PageListener, as they do for a swipe.
                pager.setCurrentItem(position);
            }
        });
        // Starts with equal weight; onMeasure may switch the tab to its natural width.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View child = tabsContainer.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == selectedPosition ? textColor : UNSELECTED_TEXT_COLOR);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tabCount == 0) {
            return;
        }
        // Equal shares when every tab fits at its natural width, else natural widths and scrolling.
        int available = getMeasuredWidth();
        int natural = 0;
        for (int i = 0; i < tabCount; i++) {
            View tab = tabsContainer.getChildAt(i);
            // Each tab is measured with unconstrained width, at the strip's exact height, to get
            // its natural size.
            tab.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            natural += tab.getMeasuredWidth();
        }
        // Example: a 1080 px strip with tabs of 300, 250 and 280 px sums to 830, so all get weight
        // 1 and 360 px each. Three 500 px tabs sum to 1500, so they keep 500 px each and the row
        // scrolls.
        boolean expand = natural <= available;
        boolean changed = false;
        for (int i = 0; i < tabCount; i++) {
            View tab = tabsContainer.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            int width = expand ? 0 : LayoutParams.WRAP_CONTENT;
            float weight = expand ? 1.0f : 0f;
            // Params are edited in place with no requestLayout. The second super.onMeasure below
            // applies them in this same pass, and runs only when the mode flipped.
            if (params.width != width || params.weight != weight) {
                params.width = width;
                params.weight = weight;
                changed = true;
            }
        }
        if (changed) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void scrollToChild(int position, int offset) {
        // Ignores calls while there are no tabs or when the position is past the last tab.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        // Centres the tab: its left edge plus the swipe offset, minus half the free space.
        // Example: strip 1080, tab 300 at left 900 with offset 0 gives 900 − 390 = 510. Negative
        // targets are clamped to 0 here, and HorizontalScrollView limits scrolling past the right
        // end.
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();
        // Drawn across the full row width in content coordinates, so the underline scrolls with
        // the tabs.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, underlinePaint);
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        // Interpolates the indicator between the current and next tab. Example: offset 0.25,
        // current tab 0–300 and next 300–550 give left 75 and right 362.5.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Scrolling reports the left page of the pair. While swiping back from page 2 to page
            // 1, position is already 1 and the offset falls from 1 towards 0.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // The offset is turned into a fraction of the tab width, so the row scrolls
                // smoothly towards the next tab as the page moves.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection can be reported before the scroll ends, so text colours may change while
            // the indicator is still moving.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, position and offset snap to the pager's current page, so the
            // indicator and row scroll rest exactly on it.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                scrollToChild(currentPosition, 0);
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
