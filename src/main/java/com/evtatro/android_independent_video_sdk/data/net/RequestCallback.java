package com.evtatro.android_independent_video_sdk.data.net;

/**
 * Hears the outcome of an ApiClient request on the main thread.
 */
public interface RequestCallback<T> {
    void onSuccess(T data);

    /**
     * code is the request error's code, -1 for no config, or 4000 for no video.
     */
    void onError(String msg, int code);
}
