/*
 * Serves as a request's error listener, usually built with the screen that sent it; every Volley
 * failure, a parse error included, reaches onErrorResponse.
 */
package com.zenvolio.core.network.restful.api;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseActivity;

/**
 * Ends the screen's progress overlay when a request fails; with showError, a toast says the
 * network failed.
 */
public class MyResponseErrorListener implements Response.ErrorListener {
    protected final Context context;
    private final boolean showError;

    public MyResponseErrorListener(Context context) {
        // Failures show the toast unless the two-argument constructor turns it off.
        this(context, true);
    }

    public MyResponseErrorListener(Context context, boolean showError) {
        this.context = context;
        this.showError = showError;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideProgress();
        }
        // A null context skips the toast, since Toast needs one.
        if (showError && context != null) {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }
}
