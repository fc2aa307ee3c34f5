/*
 * Shows a name-entry dialog with two checkboxes that choose a public or a private save location;
 * getSavePathType() reports the choice as a number. The dialog listens to both boxes and keeps
 * them in opposite states, so after either box is toggled exactly one stays checked. onCreate()
 * runs on the first show: it sizes the window to 80% of the screen width, raises the keyboard and
 * selects any existing text.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

public class SavePathDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

    private float widthRatio = .8f;
    private EditText inputEdit;
    private View rootView;
    private TextView titleView;
    private Button confirmButton, cancelButton;
    private View buttonDivider;
    private CheckBox publicCheck, privateCheck;

    public SavePathDialog(Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_save_path_input, null);
        titleView = (TextView) rootView.findViewById(R.id.title);
        inputEdit = (EmojiconEditText) rootView.findViewById(R.id.input);
        confirmButton = (Button) rootView.findViewById(R.id.button);
        cancelButton = (Button) rootView.findViewById(R.id.button2);
        buttonDivider = rootView.findViewById(R.id.btnDivider);
        publicCheck = (CheckBox) rootView.findViewById(R.id.publicCb);
        privateCheck = (CheckBox) rootView.findViewById(R.id.privateCb);
        // The dialog listens to both boxes so that onCheckedChanged can keep them opposite.
        publicCheck.setOnCheckedChangeListener(this);
        privateCheck.setOnCheckedChangeListener(this);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
    }

    public String getInputText() {
        return inputEdit.getText().toString();
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    /**
     * Returns 2 when the private box is checked, whatever the public box shows. Returns 1 when
     * only the public box is checked, and 0 when neither is, which can only happen before either
     * box has been toggled.
     */
    public int getSavePathType() {
        if (privateCheck.isChecked())
            return 2;
        else if (publicCheck.isChecked())
            return 1;

        return 0;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        cancelButton.setVisibility(View.VISIBLE);
        buttonDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Setting the other box to the opposite state fires this listener once more for that box.
        // That call sets the first box to the state it already has, which fires no further change,
        // so the recursion stops. For example, checking private unchecks public, and unchecking
        // private checks public.
        if (buttonView == privateCheck) {
            publicCheck.setChecked(!isChecked);
        } else if (buttonView == publicCheck) {
            privateCheck.setChecked(!isChecked);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();
        params.width = (int) (d.widthPixels * widthRatio);
        getWindow().setAttributes(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Selecting the existing text lets the first keystroke replace it.
        inputEdit.selectAll();
    }
}
