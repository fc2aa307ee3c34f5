/*
 * Narrows GsonRequest's listeners to the app's own kinds, so a screen's progress overlay ends and
 * refusals or failures show as toasts.
 */
package com.zenvolio.core.network.restful.api;

/**
 * The app's request: an ApiParam answered through the app's listeners.
 */
public class ApiRequest<T> extends GsonRequest<T> {

    public ApiRequest(ApiParam param, MyResponseListener<T> listener, MyResponseErrorListener errorListener) {
        super(param, listener, errorListener);
    }
}
