/*
 * Lets the user type a piece of text, optionally prefilled from the "text" extra, and returns it
 * to the caller. Confirming with the right title-bar text puts the typed text under the same
 * "text" key with RESULT_OK and closes the screen. Empty input shows a toast and keeps the screen
 * open.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.zenvolio.app.R;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.core.activity.TitleBarActivity;

public class TextEditActivity extends TitleBarActivity {

    private EditText editText;

    /**
     * Starts with an empty field, because no "text" extra is set.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, TextEditActivity.class);
    }

    public static Intent createIntentWithText(Context context,String text) {
        Intent intent = new Intent(context, TextEditActivity.class);
        intent.putExtra("text",text);
        return intent;
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        // TextUtils.isEmpty rejects only null or zero-length text, so input made only of spaces is
        // accepted.
        if(TextUtils.isEmpty(editText.getText())){
            ToastUtil.show(this, "内容不能为空");
        }else {
            Intent intent = new Intent();
            intent.putExtra("text",editText.getText().toString());
            // The caller reads the text from the result intent's "text" extra in its
            // onActivityResult.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);
        setRightTextOnly("确定");
        setTitle("添加文字");
        editText = (EditText) findViewById(R.id.etText);
        String text = getIntent().getStringExtra("text");
        // A null or empty extra leaves the field blank.
        if(!TextUtils.isEmpty(text)){
            editText.setText(text);
        }
    }
}
