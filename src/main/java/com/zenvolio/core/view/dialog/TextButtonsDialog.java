/*
 * Shows a dialog with an optional title and message above a horizontal row of text buttons. The
 * buttons share the width equally and are separated by 1 px dividers. show(), or its alias
 * create(), builds the dialog, inflater and button row, so every other setter must follow it.
 * After dismiss() the dialog is dropped, getDialog() returns null and isShowing() returns false.
 * Each button runs only the listener given for it; closing is left to those listeners or to
 * outside taps.
 */
package com.zenvolio.core.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.log.AppUtils;

public class TextButtonsDialog {

    private Dialog dialog;
    private LayoutInflater inflater;
    private ViewGroup rootView;
    private LinearLayout buttonsLayout;

    public Dialog getDialog(){
        return dialog;
    }

    public TextButtonsDialog show(Activity activity) {
        dialog = new Dialog(activity, R.style.MyDialog);
        inflater = activity.getLayoutInflater();
        rootView = (ViewGroup) inflater.inflate(R.layout.dialog_text_with_btns, null);
        buttonsLayout = (LinearLayout) rootView.findViewById(R.id.llButtons);
        dialog.setContentView(rootView);
        // The window is 80% of the display width and as tall as its content.
        dialog.getWindow().setLayout((int) (((AppUtils.getDisplayMetrics(activity).widthPixels) * 0.8)),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
        return this;
    }

    /**
     * The same as show(activity), under the name most callers use.
     */
    public TextButtonsDialog create(Activity activity) {
        return show(activity);
    }

    /**
     * Like setCancelable and setCancelOnTouchOutside, this calls the dialog directly, so it needs
     * show() first and no dismiss() since.
     */
    public TextButtonsDialog setOnKeyListener(DialogInterface.OnKeyListener onKeyListener){
        dialog.setOnKeyListener(onKeyListener);
        return this;
    }

    /**
     * The header is shown for any title, null included.
     */
    public TextButtonsDialog setTitle(String title) {
        TextView tv = (TextView) rootView.findViewById(R.id.tvTitle);
        tv.setVisibility(View.VISIBLE);
        tv.setText(title);
        return this;
    }

    public TextButtonsDialog addButton(String name, View.OnClickListener listener) {
        TextView item = (TextView) inflater.inflate(R.layout.dialog_text_with_btns_item, null);
        addButtonView(item, name, listener);
        return this;
    }

    /**
     * color goes to setTextColor(int), so it is an ARGB color value, not a resource id.
     */
    public TextButtonsDialog addColoredButton(String name, View.OnClickListener listener, int color) {
        TextView item = (TextView) inflater.inflate(R.layout.dialog_text_with_btns_item, null);
        item.setTextColor(color);
        addButtonView(item, name, listener);
        return this;
    }

    public TextButtonsDialog setCancelOnTouchOutside(boolean cancel){
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public TextButtonsDialog setMessage(String message){
        TextView tvHead = (TextView)rootView.findViewById(R.id.tvHead);
        tvHead.setVisibility(View.VISIBLE);
        tvHead.setText(message);
        return this;
    }

    public TextButtonsDialog setCancelable(boolean cancel){
        dialog.setCancelable(cancel);
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean isShowing(){
        // Returns false both before show() and after dismiss(), since dialog is null in both
        // cases.
        return dialog != null ? dialog.isShowing() : false;
    }

    private void addButtonView(TextView item, String name, View.OnClickListener listener) {
        item.setOnClickListener(listener);
        // A null name keeps whatever text the item layout defines.
        if (name != null) {
            item.setText(name);
        }
        // Dividers go only between buttons. The first button is added on its own and each later
        // one is preceded by a divider, e.g. three buttons give button, divider, button, divider,
        // button.
        if (buttonsLayout.getChildCount() == 0) {
            buttonsLayout.addView(item);
        } else {
            View divider = inflater.inflate(R.layout.dialog_text_with_btns_divider, null);
            buttonsLayout.addView(divider);
            // addView without params gives the child default LinearLayout params, so the cast
            // after adding succeeds. The divider is then stretched to the row height and fixed at
            // 1 px wide.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) divider.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = 1;
            divider.setLayoutParams(lp);
            buttonsLayout.addView(item);
        }
        // Width 0 with weight 1 gives every button an equal share of the width left over after the
        // dividers.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
        lp.weight = 1;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = 0;
        item.setLayoutParams(lp);
    }
}
