/*
 * Reuses the whole phone-bind flow, with the same send-code and bind requests. It only shows the
 * current number from extra "id" above the field, retitles the screen and changes the hint.
 */
package com.zenvolio.core.account.activity;

import android.os.Bundle;
import android.view.View;

/**
 * Replaces the bound phone number (extra "id") with a new one, checked by a code sent to the new
 * number.
 */
public class ChangeBindPhoneActivity extends BindPhoneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("更换手机号码");
        currentText.setVisibility(View.VISIBLE);
        currentText.setText("当前手机号码：" + getIntent().getStringExtra("id"));
        accountEdit.setHint("请输入新手机号");
    }
}
