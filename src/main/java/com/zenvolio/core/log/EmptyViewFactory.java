/*
 * Inflates one shared placeholder layout and fills in only the parts each caller asks for. Every
 * public method funnels into build, which differs only in whether an icon resource, text and a
 * click listener are supplied. The action and error variants are identical in behaviour and differ
 * only in how callers name them.
 */
package com.zenvolio.core.log;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.core.R;

/**
 * Builds the page a list shows when it has nothing to show, from layout_empty_view: an icon, a
 * line of text and, for the action and error variants, a button. The views are not attached; the
 * caller adds them where they belong.
 */
public class EmptyViewFactory {

    /**
     * Same as the Context overload, for callers that already hold an inflater.
     */
    public static View createEmptyView(LayoutInflater inflater, int iconRes, String text) {
        return build(inflater, iconRes, text, null, null);
    }

    public static View createEmptyView(Context context, int iconRes, String text) {
        return build(LayoutInflater.from(context), iconRes, text, null, null);
    }

    /**
     * Text only, without an icon.
     */
    public static View createEmptyViewWithText(LayoutInflater inflater, String text) {
        return build(inflater, 0, text, null, null);
    }

    /**
     * Icon and text, with a button labelled actionText that runs listener.
     */
    public static View createEmptyViewWithAction(LayoutInflater inflater, int iconRes, String text,
                                                 View.OnClickListener listener, String actionText) {
        return build(inflater, iconRes, text, listener, actionText);
    }

    /**
     * A load-failure page: icon, message and a retry button labelled actionText.
     */
    public static View createErrorView(LayoutInflater inflater, int iconRes, String text,
                                       View.OnClickListener listener, String actionText) {
        return build(inflater, iconRes, text, listener, actionText);
    }

    private static View build(LayoutInflater inflater, int iconRes, String text,
                              View.OnClickListener listener, String actionText) {
        // Inflated without a parent, so the caller's container decides the root's layout
        // parameters when it adds the view.
        View view = inflater.inflate(R.layout.layout_empty_view, null);
        ImageView iconView = (ImageView) view.findViewById(R.id.empty_view_icon);
        // A resource id of 0 means no icon, and the icon view is then left as the layout declares
        // it.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        }
        TextView textView = (TextView) view.findViewById(R.id.empty_view_text);
        textView.setText(text);
        // Null or empty text hides the line completely instead of leaving a blank gap.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // The button is shown only when there is a listener. A null actionText with a listener
        // gives a button with no label.
        if (listener != null) {
            Button button = (Button) view.findViewById(R.id.empty_view_action);
            button.setText(actionText);
            button.setOnClickListener(listener);
            button.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
