/*
 * Shows a fixed progress layout in a dialog that cannot be closed by an outside tap or back press,
 * so whichever code shows it must also dismiss it.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zenvolio.core.R;

public class RotateProgressDialog extends Dialog{

    public RotateProgressDialog(Context context) {
        super(context, R.style.MyDialog);
        initView();
    }

    private void initView(){
        setContentView(R.layout.dialog_rotate_progress);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
