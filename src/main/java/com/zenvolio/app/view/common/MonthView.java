/*
 * Lays out one month as day cells and leaves the drawing of each cell to a subclass. setMonth
 * fixes the year and month and records whether today falls in them. Measuring uses the number of
 * rows that month needs. onDraw walks from day 1 to the last day, places each day in a cell by
 * weekday column and week row, and calls drawDay with the cell's bounds and anchor point.
 * Selection and scheme days are only stored here and repainted; drawDay gets them through the
 * protected fields, along with the paints and colours the constructor creates.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * A month as a grid of seven columns, Sunday first. It lays out the days of the month set with
 * setMonth (the current month by default) and has drawDay paint each one; month is 1-12.
 */
public abstract class MonthView extends View {

    /** A day of the calendar; month is 1-12. */
    public static class CalendarDay {
        public int year;
        public int month;
        /**
         * Runs from 1 to the month's length.
         */
        public int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

    protected int year;
    protected int month;
    /** Today's day of the month; only meaningful while isCurrentMonth. */
    protected int currentDay;
    protected boolean isCurrentMonth;
    /**
     * Stored as given; null means no day is selected.
     */
    protected CalendarDay selectedCalendar;
    /** Days of the shown month that have something on them. */
    protected final Set<Integer> schemeDays = new HashSet<>();

    /**
     * Set in onDraw from the view's width, so it stays 0 until the first draw.
     */
    protected int itemWidth;
    protected int itemHeight;
    /**
     * The sizes come from dp times density in the constructor, 72 dp per row and a 24 dp circle
     * radius; at density 3 that is 216 px and 72 px.
     */
    protected int circleRadius;
    /** Offset of a label's baseline below the day's circle. */
    protected int labelOffset;
    /**
     * 2 dp of space above each circle, used only in onDraw.
     */
    private int topPadding;

    protected Paint dayTextPaint;
    protected Paint labelPaint;
    protected Paint selectedCirclePaint;
    protected Paint todayCirclePaint;

    /**
     * Starting colours; the day paint takes normalTextColor only once, in the constructor.
     */
    protected int normalTextColor = Color.parseColor("#333333");
    protected int schemeTextColor = Color.parseColor("#F1C500");
    protected int selectedTextColor = Color.WHITE;
    protected int todayTextColor = Color.WHITE;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (72 * density);
        circleRadius = (int) (24 * density);
        labelOffset = (int) (14 * density);
        topPadding = (int) (2 * density);

        dayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dayTextPaint.setTextAlign(Paint.Align.CENTER);
        dayTextPaint.setTextSize(16 * density);
        dayTextPaint.setColor(normalTextColor);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(9 * density);
        labelPaint.setColor(Color.parseColor("#999999"));

        selectedCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedCirclePaint.setColor(Color.parseColor("#2B8CE6"));

        todayCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        todayCirclePaint.setColor(Color.parseColor("#F5A623"));

        Calendar now = Calendar.getInstance();
        // Calendar months are 0-based, hence the +1 for this view's 1-12 months.
        setMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    public abstract void drawDay(Canvas canvas, int year, int month, int day, int x, int y, int startX, int stopX,
                                 int startY, int stopY, boolean hasSchemeDate);

    public void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        Calendar now = Calendar.getInstance();
        // Only the same year and month count as current, but currentDay is stored either way, as
        // the field's rule allows.
        isCurrentMonth = now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month;
        currentDay = now.get(Calendar.DAY_OF_MONTH);
        // requestLayout is needed because the row count, and with it the height, can differ from
        // month to month.
        requestLayout();
        invalidate();
    }

    public void setSelectedCalendar(CalendarDay selectedCalendar) {
        this.selectedCalendar = selectedCalendar;
        invalidate();
    }

    public void setSchemeDays(Set<Integer> days) {
        schemeDays.clear();
        if (days != null) {
            // The set is copied, so later changes to the caller's set do not reach the view; null
            // clears every day.
            schemeDays.addAll(days);
        }
        invalidate();
    }

    /** Column of the month's first day: 0 for Sunday. */
    private int firstColumn() {
        Calendar c = Calendar.getInstance();
        // clear resets all fields so that no time of day or leftover field affects the date
        // computed.
        c.clear();
        c.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so Sunday gives column 0 and Saturday
        // gives 6.
        return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int rowCount() {
        // The ceiling of cells over seven: a month that starts on Saturday (6) with 31 days needs
        // (6 + 31 + 6) / 7 = 6 rows, and one that starts on Sunday with 28 days needs 4.
        return (firstColumn() + daysInMonth() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is used whatever its mode; the height asked for is itemHeight times the rows,
        // e.g. 6 × 72 dp, which resolveSize caps under AT_MOST or replaces under EXACTLY.
        setMeasuredDimension(width, resolveSize(itemHeight * rowCount(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division leaves the remainder unused at the right: 1080 px gives 154 px cells
        // and 2 px to spare.
        itemWidth = getWidth() / 7;
        int first = firstColumn();
        int days = daysInMonth();
        for (int day = 1; day <= days; day++) {
            // Days are numbered into cells from the first column: if the 1st is a Wednesday (3),
            // day 10 is cell 12, which is column 5 of row 1.
            int cell = first + day - 1;
            int startX = (cell % 7) * itemWidth;
            int startY = (cell / 7) * itemHeight;
            int x = startX + itemWidth / 2;
            // drawDay centres the day's circle a third of a cell above the number's baseline y:
            // the circle then starts just below the cell's top and holds the number in its lower
            // half, and a label under the circle still fits in the cell.
            int y = startY + topPadding + circleRadius + itemHeight / 3;
            // Each cell gets its bounds and whether its day is in schemeDays.
            drawDay(canvas, year, month, day, x, y, startX, startX + itemWidth, startY, startY + itemHeight,
                    schemeDays.contains(day));
        }
    }
}
