package com.vellaren.ta.util.http;

/**
 * Receives a request's outcome, on the request's own thread.
 */
public class AsyncHttpResponseHandler {

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error) {
    }

    /**
     * A transport failure, a non-2xx status or a reply that isn't a JSON object; content is the
     * body, if any.
     */
    public void onFailure(Throwable error, String content) {
        onFailure(error);
    }
}
