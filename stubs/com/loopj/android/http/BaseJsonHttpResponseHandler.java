package com.loopj.android.http;

import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

/**
 * Stands in for BaseJsonHttpResponseHandler of loopj android-async-http 1.4.9, which has no
 * (Class) constructor. Built with a class, a 2xx body is turned into that class by gson (JSON keys =
 * field names); built without one, the value of parseResponse is used. The parsing runs on a worker
 * thread and onSuccess is posted to the handler's looper; a body that does not parse and any
 * non-2xx answer go to onFailure.
 */
public abstract class BaseJsonHttpResponseHandler<JSON_TYPE> extends TextHttpResponseHandler {
    private static final Gson GSON = new Gson();
    private Class<JSON_TYPE> type;

    public BaseJsonHttpResponseHandler() {
        super(DEFAULT_CHARSET);
    }

    public BaseJsonHttpResponseHandler(Class<JSON_TYPE> type) {
        super(DEFAULT_CHARSET);
        this.type = type;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSON_TYPE response);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSON_TYPE errorResponse);

    protected abstract JSON_TYPE parseResponse(String rawJsonData, boolean isFailure) throws Throwable;

    private JSON_TYPE parse(String raw, boolean isFailure) throws Throwable {
        if (type == null) {
            return parseResponse(raw, isFailure);
        }
        if (raw == null || raw.trim().length() == 0) {
            return null;
        }
        return GSON.fromJson(raw, type);
    }

    @Override
    public final void onSuccess(final int statusCode, final Header[] headers, final String responseString) {
        Runnable parser = new Runnable() {
            @Override
            public void run() {
                try {
                    final JSON_TYPE response = parse(responseString, false);
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(statusCode, headers, responseString, response);
                        }
                    });
                } catch (final Throwable t) {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onFailure(statusCode, headers, t, responseString, null);
                        }
                    });
                }
            }
        };
        if (getUseSynchronousMode() || getUsePoolThread()) {
            parser.run();
        } else {
            new Thread(parser).start();
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        JSON_TYPE response = null;
        try {
            response = parse(responseString, true);
        } catch (Throwable ignored) {
            // an error page that is not JSON leaves the typed answer empty
        }
        onFailure(statusCode, headers, throwable, responseString, response);
    }
}
