/*
 * Collects what GsonRequest needs: it posts to url, sends params as the form body, puts token in a
 * header and reads the answer into responseClazz. Subclasses set url and class in their
 * constructors and add fields through putParam.
 */
package com.zenvolio.core.network.restful.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: the url, the bean class the answer is read into, the form fields, and the access
 * token (the logged-in one when none is given).
 */
public class ApiParam {
    private String url;
    /**
     * An answer read into this base class keeps only ret and msg.
     */
    private Class<?> responseClazz = AbstractResponse.class;
    private String token;
    /**
     * Insertion-ordered, so fields are sent in the order they were put.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public ApiParam() {
    }

    public ApiParam(String token) {
        this.token = token;
    }

    public ApiParam(String url, Class<?> responseClazz) {
        this.url = url;
        this.responseClazz = responseClazz;
    }

    public void putParam(String key, Object value) {
        // A null value leaves the field out. Other values become text, e.g. 12L gives "12", and a
        // repeated key replaces the earlier value.
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Class<?> getResponseClazz() {
        return responseClazz;
    }

    public void setResponseClazz(Class<?> responseClazz) {
        this.responseClazz = responseClazz;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
