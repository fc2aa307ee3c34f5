/*
 * Wraps an inflated footer whose content holds a progress bar and text, and switches their
 * visibility among three states. setState applies a state only when it differs from the current
 * one. setStateDelayed posts that change on the view after a delay.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvolio.core.R;

public class LoadingFooter {

    public enum FooterState {
        Idle, Loading, TheEnd
    }

    protected View view;
    private View content;
    private ProgressBar progressBar;
    protected TextView textView;
    protected FooterState state = FooterState.Idle;

    public LoadingFooter(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_loading_footer, null);

        content = view.findViewById(R.id.content);

        // The empty listener makes the footer clickable, so it consumes taps on itself.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费点击事件，不做处理
            }
        });

        progressBar = (ProgressBar) content.findViewById(R.id.progressBar);
        textView = (TextView) content.findViewById(R.id.textView);

        setState(LoadingFooter.FooterState.Idle);
    }

    public View getView() {
        return view;
    }

    public void setState(final FooterState status) {
        if (state == status)
            return;

        state = status;

        switch (status) {
            case Loading:
                content.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                break;

            case TheEnd:
                // TheEnd hides the whole content. Idle keeps the content and its text but makes
                // the progress bar invisible, so its space stays and the footer height does not
                // change.
                content.setVisibility(View.GONE);
                break;

            case Idle:
                content.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    public void setStateDelayed(final FooterState status, long delayed) {
        // The runnable runs after delayed milliseconds. Because of setState's equality check, a
        // posted state that is already current does nothing.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                setState(status);
            }
        }, delayed);
    }

    public FooterState getState() {
        return state;
    }
}
