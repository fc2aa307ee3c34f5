/*
 * Shows a dialog for typing a location and a stay time; callers prefill it with setInitialValues,
 * attach their own confirm handler with setConfirmListener and read the entries back through
 * getLocation and getStayTime, while cancel just dismisses.
 */
package com.zenvolio.app.module.trip.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.app.R;

public class StayTimeDialog extends Dialog implements View.OnClickListener {
    private EditText locationInput;
    private EditText stayTimeInput;
    private TextView cancelView;
    private TextView confirmView;

    public StayTimeDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_trip_stay_time);
        locationInput = (EditText) findViewById(R.id.etLocation);
        stayTimeInput = (EditText) findViewById(R.id.etStayTime);
        cancelView = (TextView) findViewById(R.id.tvCancel);
        confirmView = (TextView) findViewById(R.id.tvConfirm);
        // Only cancel is wired to this class; confirm clicks go to whatever listener
        // setConfirmListener installs and reach nothing before it is called.
        cancelView.setOnClickListener(this);
    }

    /**
     * Empty text reads as 0; otherwise the text is parsed, e.g. "1.5" gives 1.5, and text such as
     * "." throws NumberFormatException.
     */
    public double getStayTime() {
        return TextUtils.isEmpty(stayTimeInput.getText()) ? 0 : Double.parseDouble(stayTimeInput
                .getText().toString());
    }

    public void setInitialValues(double stayTime, String location) {
        // A stay time of 0 clears the field so getStayTime reads 0 back; 2.0 shows as "2.0". An
        // empty location leaves the current text in place.
        if(stayTime != 0d) {
            stayTimeInput.setText(stayTime + "");
        } else {
            stayTimeInput.setText("");
        }
        if(!TextUtils.isEmpty(location)) {
            locationInput.setText(location);
        }
    }

    public void setConfirmListener(View.OnClickListener l) {
        confirmView.setOnClickListener(l);
    }

    public String getLocation() {
        return locationInput.getText().toString();
    }

    @Override
        public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                this.dismiss();
                break;
            case R.id.tvConfirm:
                break;
        }
    }
}
