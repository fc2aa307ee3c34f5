/*
 * Shows a date picker in a CustomDialog and writes the chosen date into a TextView as yyyy-MM-dd.
 * The picker starts from a "year-month-day time" string, or from today when none is given. show
 * builds the dialog, initPicker sets the start date and, from API 21, a minimum date and fixed
 * title. onDateChanged keeps dateText, and below API 21 the title, in sync with the picker. The
 * target is written only from the negative button's handler.
 */
package com.zenvolio.core.view;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.view.dialog.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerHelper implements DatePicker.OnDateChangedListener {
    private CustomDialog dialog;
    private Activity activity;
    private float dialogWidthRatio = 0.8f;
    private String initialDate;
    private DatePicker datePicker;
    private long minDate; //可选的最小时间

    public DatePickerHelper(Activity activity, String initialDate, long minDate) {
        this.activity = activity;
        this.initialDate = initialDate;
        this.minDate = minDate;
    }

    /**
     * A method of "index" splits at the first delimiter and any other value at the last. A
     * position of "front" returns the part before it and any other value the part after; no
     * delimiter yields "". For example, "a-b-c" with "-", "index", "front" gives "a", and with
     * "back" gives "b-c".
     */
    public static String cutByDelimiter(String orig, String delimiter, String method, String position) {
        int index = 0;
        if (method.equalsIgnoreCase("index")) {
            index = orig.indexOf(delimiter);
        } else {
            index = orig.lastIndexOf(delimiter);
        }

        if (position.equalsIgnoreCase("front")) {
            if (index != -1) {
                return orig.substring(0, index);
            }
        } else {
            if (index != -1) {
                return orig.substring(index + 1, orig.length());
            }
        }
        return "";
    }

    private Calendar parseDate(String initialDate) {
        Calendar pickerDate = Calendar.getInstance();
        //解析时间字符串，初始化pickerdate
        String tempDate = DatePickerHelper.cutByDelimiter(initialDate, " ", "index", "front");

        String year = DatePickerHelper.cutByDelimiter(tempDate, "-", "index", "front");
        tempDate = DatePickerHelper.cutByDelimiter(tempDate, "-", "index", "back");
        String month = DatePickerHelper.cutByDelimiter(tempDate, "-", "index", "front");
        String day = DatePickerHelper.cutByDelimiter(tempDate, "-", "index", "back");

        // Calendar months are zero-based, hence the minus one.
        pickerDate.set(Integer.valueOf(year.trim()), Integer.valueOf(month.trim()) - 1, Integer.valueOf(day.trim()));
        return pickerDate;
    }

    private String dateText;
    public CustomDialog show(final TextView target) {
        dialog = new CustomDialog(activity, dialogWidthRatio);
        datePicker = (DatePicker) dialog.setCustomView(R.layout.dialog_date_data).findViewById(R.id.datepicker);
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // initPicker sets the dialog title, so it must run after the dialog is created above.
        initPicker(datePicker);
        if(Build.VERSION.SDK_INT < 21)
            dialog.setTitleText(initialDate);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT >= 21)
                    onDateChanged(datePicker, 0, 0, 0);
                if (target != null)
                    target.setText(dateText);
                dialog.dismiss();
            }
        });

        dialog.show();
        // Fills dateText from the picker's initial date, so the target gets a value even if the
        // user changes nothing.
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    public void initPicker(DatePicker datePicker) {
        Calendar pickerDate = Calendar.getInstance();
        if (initialDate == null || "".equals(initialDate)) {
            // The default string follows the same "year-month-day " form, with a trailing space,
            // that parseDate reads.
            initialDate = "" + pickerDate.get(Calendar.YEAR) + "-" + (pickerDate.get(Calendar.MONTH) + 1) + "-" + pickerDate.get(Calendar.DAY_OF_MONTH) + " ";
        } else {
            pickerDate = parseDate(initialDate);
        }
        datePicker.init(pickerDate.get(Calendar.YEAR), pickerDate.get(Calendar.MONTH), pickerDate.get(Calendar.DAY_OF_MONTH), this);
        if(Build.VERSION.SDK_INT >= 21) {
            dialog.setTitleText("请选择日期");
            // setMinDate takes milliseconds since the epoch, so minDate must be in that unit.
            datePicker.setMinDate(minDate);
        }
    }
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The arguments are ignored and the date is read from the datePicker field, which is why
        // show can call this with null and zeros. The pattern zero-pads month and day to two
        // digits.
        Calendar c = Calendar.getInstance();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateText = sdf.format(c.getTime());
        if (Build.VERSION.SDK_INT < 21)
            dialog.setTitleText(dateText);
    }
}
