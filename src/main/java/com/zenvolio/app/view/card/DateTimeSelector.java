/*
 * Runs a two-page dialog for picking a date and then a time, and writes the result as "yyyy-MM-dd
 * HH:mm" into a caller's text view. showPicker builds the dialog and the pickers, and initPickers
 * seeds them from the initial string or from the current moment. Both picker callbacks lead to
 * onDateChanged, which rebuilds selectedTime from the current values of the two pickers. The
 * dialog buttons step a view flipper between the pages and swap their labels, and confirming
 * accepts the time only if it is more than one minute ahead of now. The dialog field must be set
 * before initPickers or onDateChanged run, because both can write its title.
 */
package com.zenvolio.app.view.card;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.zenvolio.app.R;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.DateFormatUtil;
import com.zenvolio.core.view.dialog.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeSelector implements DatePicker.OnDateChangedListener,TimePicker.OnTimeChangedListener {

    private Activity activity;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private ViewFlipper flipper;
    private String initialTime;
    private long minDate;

    /**
     * One minute in milliseconds: 1 * 60 * 1000 = 60000.
     */
    private final long minIntervalMillis = 1 * 60 * 1000;

    private String selectedTime;

    /**
     * Passed to the dialog as the fraction of the width it takes.
     */
    private float widthRatio = 0.8f;

    private CustomDialog dialog;

    public DateTimeSelector(Activity activity,String initialTime,long minDate){
        this.activity = activity;
        this.initialTime = initialTime;
        this.minDate = minDate;
    }

    /**
     * Splits at the first ("index") or last (any other port) occurrence of divide and returns the
     * text before it ("front") or after it (any other direction). For "ab:cd:ef" with ":", "index"
     * and "front" the result is "ab"; with "last" and "back" it is "ef". When divide is absent the
     * result is the empty string. Only one character after the match is skipped, so divide is
     * expected to be a single character.
     */
    public static String cutSubstring(String chgstring,String divide,String port,String direction){
        String transfer = "";
        int loca=-1;
        if( port.equalsIgnoreCase("index")){
            loca = chgstring.indexOf(divide);
        }else{
            loca = chgstring.lastIndexOf(divide);
        }
        if( direction.equalsIgnoreCase("front")){
            if(loca != -1){
                transfer = chgstring.substring(0,loca);
            }
        }else{
            if(loca != -1){
                transfer = chgstring.substring(loca + 1, chgstring.length());
            }
        }
        return transfer;
    }

    /**
     * Expects the shape "year-month-day hour:minute" with one space, and lowers the month by one
     * because Calendar months start at zero. A missing piece becomes an empty string, and
     * Integer.valueOf then throws NumberFormatException. Seconds and milliseconds keep the values
     * of the current clock.
     */
    private Calendar parseCalendar(String defaultDate){
        Calendar calendar =Calendar.getInstance();

        String datetime = cutSubstring(defaultDate," ","index","front");
        String time = cutSubstring(defaultDate," ","index","back");

        String year = cutSubstring(datetime,"-","index","front");
        String date = cutSubstring(datetime,"-","index","back");
        String month = cutSubstring(date, "-", "index", "front");
        String day = cutSubstring(date, "-", "index", "back");

        String hour = cutSubstring(time, ":", "index", "front");
        String minute = cutSubstring(time, ":", "index", "back");

        calendar.set(
                Integer.valueOf(year.trim()),
                Integer.valueOf(month.trim()) - 1,
                Integer.valueOf(day.trim()),
                Integer.valueOf(hour.trim()),
                Integer.valueOf(minute.trim())
                );
        return calendar;
    }

    public CustomDialog showPicker(final TextView returnView){

        // The dialog must exist before initPickers runs, because that method sets its title on API
        // 21 and later.
        this.dialog = new CustomDialog(activity, widthRatio);
        View view = dialog.setCustomView(R.layout.dialog_commom_data);


        datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        timePicker = (TimePicker)view.findViewById(R.id.timepicker);
        flipper = (ViewFlipper) view.findViewById(R.id.fliper);

        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);
        // Blocking descendant focus stops the pickers' inner fields from taking focus.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        initPickers(datePicker, timePicker);

        // Before API 21 the title shows the chosen time itself; later versions show a prompt
        // instead, which initPickers sets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialog.setTitleText(initialTime);
        }

        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 is the time page. There the positive button steps back to the date page
                // and restores the first page's labels; on the date page it just closes the
                // dialog.
                if (flipper.getDisplayedChild() == 1){
                    //上一步
                    flipper.showPrevious();
                    dialog.setPositiveText(activity.getString(R.string.cancel));
                    dialog.setNegativeText(activity.getString(R.string.next_step));
                }else{
                    dialog.dismiss();
                }
            }
        });
        dialog.setNegativeButton(activity.getString(R.string.next_step), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the date page the negative button moves on to the time page and relabels the
                // buttons as previous and confirm; on the time page it checks the choice and
                // returns it.
                if (flipper.getDisplayedChild() == 0){
                    //下一步
                    flipper.showNext();
                    dialog.setPositiveText(activity.getString(R.string.previous_step));
                    dialog.setNegativeText(activity.getString(R.string.sure));
                    // On API 21 and later, selectedTime is rebuilt from the current picker values
                    // at this point, so it matches the date just chosen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        onDateChanged(datePicker, 0, 0, 0);
                }else{
                    //确定
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        onTimeChanged(timePicker, 0, 0);
                    // The chosen moment must be more than 60000 ms after now; a time at or before
                    // that shows a toast and leaves the dialog open.
                    long millis = DateFormatUtil.parseMillis(selectedTime);
                    if (millis - System.currentTimeMillis() <= minIntervalMillis){
                        //时间选择有误
                        AppUtils.showToast(activity, activity.getString(R.string.activity_time_alert));
                    }else{
                        returnView.setText(selectedTime);
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.show();
        // Seeds selectedTime, and the title before API 21, from the pickers after setup, because
        // no change callback has run yet.
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    public void initPickers(DatePicker datePicker, TimePicker timePicker) {
        Calendar calendar = Calendar.getInstance();

        // With no initial string, one is built from the current time without zero padding and the
        // calendar stays at now; otherwise the given string is parsed.
        if (initialTime == null || "".equals(initialTime)){
            initialTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" +
                    calendar.get(Calendar.MINUTE);
        }else{
            calendar = parseCalendar(initialTime);
        }

        // Registers this object as the date listener; the time listener is set separately in
        // showPicker.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.setTitleText("请选择日期");
            // The minimum date is applied only on API 21 and later.
            datePicker.setMinDate(minDate);
        }

        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    /**
     * Ignores its arguments and reads both pickers directly, which is why the button handlers and
     * onTimeChanged can call it with null and zeros.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        selectedTime = sdf.format(calendar.getTime());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dialog.setTitleText(selectedTime);
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Time changes reuse the date path, so a single method keeps selectedTime up to date.
        onDateChanged(null, 0, 0, 0);
    }
}
