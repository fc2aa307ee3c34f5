/*
 * Draws one calendar day cell: the day number at (x, y), plus a circle and a short label placed a
 * third of the item height above it for the selected day or for today, with the number's colour
 * chosen by that state.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class SimpleMonthView extends MonthView {

    public SimpleMonthView(Context context) {
        super(context);
    }

    public SimpleMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void drawDay(Canvas canvas, int year, int month, int day, int x, int y, int startX, int stopX, int startY,
                        int stopY, boolean hasSchemeDate) {
        // Selection wins over today: a selected date that is also today gets only the selected
        // circle and the 选定 label.
        if (selectedCalendar != null && (selectedCalendar.day == day && selectedCalendar.year == year && selectedCalendar.month == month)) {
            canvas.drawCircle(x, y-itemHeight/3, circleRadius, selectedCirclePaint);
            dayTextPaint.setColor(selectedTextColor);
            canvas.drawText("选定", x, y-itemHeight/3 + circleRadius + labelOffset, labelPaint);
        } else {
            if (isCurrentMonth && currentDay == day) {
                dayTextPaint.setColor(todayTextColor);
                canvas.drawCircle(x, y-itemHeight/3, circleRadius, todayCirclePaint);
                canvas.drawText("今天", x, y-itemHeight/3 + circleRadius + labelOffset, labelPaint);
            } else {
                // Other days only change the number's colour, with scheme days taking
                // schemeTextColor.
                if(hasSchemeDate) {
                    dayTextPaint.setColor(schemeTextColor);
                } else {
                    dayTextPaint.setColor(normalTextColor);
                }
            }
        }
        // dayTextPaint carries whichever colour the branches above set.
        canvas.drawText(String.format("%d",day), x, y, dayTextPaint);
    }
}
