/*
 * Serves as a request's success listener. onResponse runs for every parsed answer, refused ones
 * included, because the server's ret code travels inside the body.
 */
package com.zenvolio.core.network.restful.api;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.zenvolio.core.activity.BaseActivity;

/**
 * Ends the screen's progress overlay when the answer arrives; with showError, a refused answer's
 * message is shown as a toast.
 */
public class MyResponseListener<T> implements Response.Listener<T> {
    protected final Context context;
    /** The same screen, under the name the screens' listeners use. */
    protected final BaseActivity activity;
    private final boolean showError;

    public MyResponseListener(Context context) {
        this(context, true);
    }

    public MyResponseListener(Context context, boolean showError) {
        this.context = context;
        // Null when the context is not a BaseActivity.
        this.activity = context instanceof BaseActivity ? (BaseActivity) context : null;
        this.showError = showError;
    }

    @Override
    public void onResponse(T response) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideProgress();
        }
        if (showError && context != null && response instanceof AbstractResponse) {
            AbstractResponse r = (AbstractResponse) response;
            // Only a refused answer with a non-empty msg is shown; success and a bare error code
            // stay silent, e.g. ret 3 with msg "" shows nothing.
            if (!r.isSuccess() && r.getMsg() != null && r.getMsg().length() > 0) {
                Toast.makeText(context, r.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
