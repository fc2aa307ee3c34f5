/*
 * Volley calls getHeaders and getParams when it sends, parseNetworkResponse with the raw bytes,
 * and deliverResponse with the parsed bean. The param is read again at each of these steps, so
 * changes made to it after construction still reach the request. rid stays 0 until setRid is
 * called.
 */
package com.zenvolio.core.network.restful.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.log.AppInfoUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A form POST whose JSON answer Gson reads into the param's response class. The token, role id and
 * the app's version code go along as headers.
 */
public class GsonRequest<T> extends Request<T> {
    private static final Gson gson = new Gson();
    protected final ApiParam param;
    private final Response.Listener<T> listener;
    private long rid;

    public GsonRequest(ApiParam param, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The url passed here is only the one known now; getUrl below reads it from the param
        // again each time.
        super(Method.POST, param.getUrl(), errorListener);
        this.param = param;
        this.listener = listener;
    }

    public ApiParam getParam() {
        return param;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    @Override
    public String getUrl() {
        return param.getUrl();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (param.getToken() != null) {
            headers.put("token", param.getToken());
        }
        headers.put("rid", String.valueOf(rid));
        // The version code is read from the installed package info each time the headers are
        // built.
        headers.put("version", String.valueOf(AppInfoUtils.getPackageInfo(BaseApplication.getAppContext()).versionCode));
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        return param.getParams();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // T must match the param's response class, because the cast is unchecked and the bean
            // is handed to the listener as T.
            T result = (T) gson.fromJson(json, param.getResponseClazz());
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // An unknown charset or invalid JSON becomes a ParseError and goes to the error
            // listener instead.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
