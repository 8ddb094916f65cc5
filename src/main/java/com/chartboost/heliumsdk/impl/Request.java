/*
 * Subclasses supply only getBody, while URL and listener are fixed at construction. The listener
 * receives the request itself, so a listener shared by several requests can tell them apart.
 */
package com.chartboost.heliumsdk.impl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON request that the RequestDispatcher POSTs to its URL; the listener gets the outcome.
 */
public abstract class Request {
    public interface Listener {
        void onFailure(Request request, RequestError error);

        void onSuccess(Request request, JSONObject responseData);
    }

    public final String url;
    public final Listener listener;

    public Request(String url, Listener listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * A JSONException thrown here reaches the listener as onFailure with status 0 when
     * RequestDispatcher runs the request.
     */
    public abstract JSONObject getBody() throws JSONException;
}
