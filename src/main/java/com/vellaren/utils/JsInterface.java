/*
 * Exposes the methods annotated with @JavascriptInterface to a page's script and forwards each
 * call, with its arguments, to the UpdateCallback given at construction. Every forward goes
 * through AsyncRun, so the callback always runs on the main thread. When the call came from
 * another thread, the script's call returns before the callback has run.
 */
package com.vellaren.utils;

import android.webkit.JavascriptInterface;

/**
 * The bridge a page calls through (window.JsInterface); each call is handed to the app's
 * UpdateCallback on the main thread.
 */
public class JsInterface {

    /**
     * Implemented by the screen hosting the page; the overloads match the bridge methods one for
     * one.
     */
    public interface UpdateCallback {
        void showDialog(int status);

        void tools(int type);

        void tools(int type, String msg);

        void tools(int type, String msg, String status);

        void setAppTitle(String str);

        void tools(String type, String jsondata);
    }

    private final UpdateCallback callback;

    public JsInterface(UpdateCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void showDialog(final int status) {
        // Script calls arrive on a WebView background thread, so this posts to the main thread
        // rather than running at once.
        AsyncRun.run(new Runnable() {
            @Override
            public void run() {
                callback.showDialog(status);
            }
        });
    }

    @JavascriptInterface
    public void tools(final int type) {
        AsyncRun.run(new Runnable() {
            @Override
            public void run() {
                callback.tools(type);
            }
        });
    }

    @JavascriptInterface
    public void tools(final int type, final String msg) {
        AsyncRun.run(new Runnable() {
            @Override
            public void run() {
                callback.tools(type, msg);
            }
        });
    }

    @JavascriptInterface
    public void tools(final int type, final String msg, final String status) {
        AsyncRun.run(new Runnable() {
            @Override
            public void run() {
                callback.tools(type, msg, status);
            }
        });
    }

    @JavascriptInterface
    public void setAppTitle(final String str) {
        AsyncRun.run(new Runnable() {
            @Override
            public void run() {
                callback.setAppTitle(str);
            }
        });
    }

    /**
     * Takes the type as text with a JSON payload, unlike the numeric tools overloads.
     */
    @JavascriptInterface
    public void tools(final String type, final String jsondata) {
        AsyncRun.run(new Runnable() {
            @Override
            public void run() {
                callback.tools(type, jsondata);
            }
        });
    }
}
