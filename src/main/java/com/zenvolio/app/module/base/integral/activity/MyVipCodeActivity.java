/*
 * Shows a member code and its validity period, both read from the launching Intent: "code" goes to
 * codeTv, and the two millisecond times are formatted with TimeUtil.DATE_FORMAT and joined by " 至
 * " on one line.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.TimeUtil;

/**
 * The member's code ("code") and the membership's start and end ("startTime", "endTime", ms).
 */
public class MyVipCodeActivity extends TitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip_code);
        // A missing time extra falls back to 0 and is formatted like any other value.
        setTitle("会员码");
        ((TextView) findViewById(R.id.codeTv)).setText(getIntent().getStringExtra("code"));
        ((TextView) findViewById(R.id.timeTv)).setText(
                TimeUtil.DATE_FORMAT.format(getIntent().getLongExtra("startTime", 0)) + " 至 "
                        + TimeUtil.DATE_FORMAT.format(getIntent().getLongExtra("endTime", 0)));
    }
}
