/*
 * Shows a text-entry dialog with a title, a confirm button, an optional cancel button and an
 * optional remaining-characters counter. Setters called before the first show() configure the
 * views. onCreate() runs on that first show: it sizes the window, raises the keyboard, selects the
 * existing text and registers the dialog itself as a text watcher, but only if the counter is
 * visible at that moment. So setMaxLength() or setCountVisible(true) must be called before show()
 * for the counter to update while typing.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

/**
 * 带输入框的Dialog
 */
public class InputDialog extends Dialog implements TextWatcher {

    /**
     * This fraction of the screen width sets the window width, e.g. 1080 px gives 864.
     */
    private float widthRatio = .8f;
    private EditText inputEdit;
    private View contentView;
    private TextView titleView;
    private Button confirmButton, cancelButton;
    private TextView countView;// 剩余字数
    /**
     * maxLength stays 0 unless setMaxLength() runs. A counter made visible only through
     * setCountVisible(true) therefore starts at 0 and goes negative as text is typed.
     */
    private int maxLength;// 最大字数
    private View buttonDivider;

    public InputDialog(Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        titleView = (TextView) contentView.findViewById(R.id.title);
        inputEdit = (EmojiconEditText) contentView.findViewById(R.id.input);
        countView = (TextView) contentView.findViewById(R.id.count);
        confirmButton = (Button) contentView.findViewById(R.id.button);
        cancelButton = (Button) contentView.findViewById(R.id.button2);
        buttonDivider=contentView.findViewById(R.id.btnDivider);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    public void setInputType(int type){
        inputEdit.setInputType(type);
    }

    public void addLengthWatcher() {
        // This is a separate watcher from the dialog itself, so it works whether or not the
        // counter is active.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of whitespace counts as empty here.
                if (s.toString().trim().length() == 0) {
                    cancelButton.setEnabled(false);
                } else {
                    cancelButton.setEnabled(true);
                }
            }
        });
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setCountVisible(boolean visible) {
        if (visible) {
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The remaining count is maxLength minus the current length. With a maximum of 20, 5
        // characters give 15 in gray, and 23 characters give -3 in orange.
        if (maxLength - inputEdit.getText().length() < 0) {
            countView.setTextColor(getContext().getResources().getColor(R.color.orange));
        } else {
            countView.setTextColor(getContext().getResources().getColor(R.color.gray_light));
        }
        countView.setText(String.valueOf(maxLength - inputEdit.getText().length()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public String getInputText() {
        return inputEdit.getText().toString();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // setFilters replaces any filters already on the field with this one length limit, which
        // stops input past maxLength. Showing the counter on the next line is what lets onCreate()
        // attach the watcher.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        countView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();
        params.width = (int) (d.widthPixels * widthRatio);
        getWindow().setAttributes(params);
        // Asks for the soft keyboard to open when the dialog appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // With the existing text selected, the first keystroke replaces any text set through
        // setInputText().
        inputEdit.selectAll();
        if (countView.getVisibility() == View.VISIBLE) {
            inputEdit.addTextChangedListener(this);
            // This fills in the counter for text already in the field, since onTextChanged only
            // fires on later edits.
            countView.setText("" + (maxLength - inputEdit.length()));
        }

    }

    /**
     * Reveals the cancel button and the divider next to it; without this call the cancel button
     * keeps the visibility set by its layout.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        cancelButton.setVisibility(View.VISIBLE);
        buttonDivider.setVisibility(View.VISIBLE);
    }

    public EditText getInputEdit() {
        return inputEdit;
    }

    public void setHint(String hint) {
        inputEdit.setHint(hint);
    }

    public void setInputText(String text) {
        inputEdit.setText(text);
    }

}
