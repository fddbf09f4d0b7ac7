// Stand-in for the chat service SDK's callback (the SDK is not served by any registry).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
