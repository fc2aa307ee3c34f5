/*
 * Reuses the whole email-bind flow, with the same send-code and bind requests. It only shows the
 * current address from extra "id" above the field, retitles the screen and changes the hint.
 */
package com.zenvolio.core.account.activity;

import android.os.Bundle;
import android.view.View;

/**
 * Replaces the bound email address (extra "id") with a new one, checked by a code sent to the new
 * address.
 */
public class ChangeBindEmailActivity extends BindEmailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("更换邮箱");
        currentText.setVisibility(View.VISIBLE);
        currentText.setText("当前邮箱：" + getIntent().getStringExtra("id"));
        accountEdit.setHint("请输入新邮箱");
    }
}
