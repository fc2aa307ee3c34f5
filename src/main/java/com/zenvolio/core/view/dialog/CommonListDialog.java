/*
 * Builds a dialog whose content is a vertical container, and appends tappable text rows to it one
 * by one. show() must run first, because it creates the inflater and the container that setTitle()
 * and addItem() use. Each row runs only its own click listener. The dialog stays open until the
 * caller calls dismiss() or the user taps outside it.
 */
package com.zenvolio.core.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.log.AppUtils;

public class CommonListDialog {

    private Dialog dialog;
    private LayoutInflater inflater;
    private ViewGroup listContainer;

    /**
     * Returns null before show() and after dismiss().
     */
    public Dialog getDialog() {
        return dialog;
    }
    
    public CommonListDialog show(Activity activity) {
        inflater = activity.getLayoutInflater();
        dialog = new Dialog(activity, R.style.MyDialog);
        listContainer = (ViewGroup) inflater.inflate(R.layout.dialog_common_list, null);
        dialog.setContentView(listContainer);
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

    public CommonListDialog setTitle(String title) {
    	TextView tv = (TextView) listContainer.findViewById(R.id.tvTitle);
    	// A null title hides the header; any other value, even an empty one, shows it.
    	if (title != null) {
        	tv.setVisibility(View.VISIBLE);
        	tv.setText(title);
		} else {
			tv.setVisibility(View.GONE);
		}
        return this;
    }
    
    public CommonListDialog addItem(String text, View.OnClickListener listener) {
        View item = inflater.inflate(R.layout.dialog_common_list_item, null);
        // When the title is hidden and the container still holds only its single initial child,
        // the row being added has its divider hidden. Rows added after that keep their dividers.
        if (listContainer.findViewById(R.id.tvTitle).getVisibility() == View.GONE
        		&& listContainer.getChildCount() == 1) {
			item.findViewById(R.id.divider).setVisibility(View.GONE);
		}
        TextView textView = (TextView) item.findViewById(R.id.tvText);
        textView.setText(text);
        item.setOnClickListener(listener);
        listContainer.addView(item);
        return this;
    }

    /**
     * Setting dialog to null makes a second dismiss() do nothing and makes getDialog() return
     * null.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
