/*
 * A small city screen opened for a result through start, with the caller's request code. Tapping
 * the city view finishes the screen without calling setResult, so the caller receives
 * RESULT_CANCELED and no data.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.core.activity.TitleBarActivity;

public class IncompleteCityPickerActivity extends TitleBarActivity {

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity,IncompleteCityPickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city:
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomplete_city_picker);
        setTitle("选择城市");

        findViewById(R.id.city).setOnClickListener(this);
    }
}
