/*
 * Reports an integer status, a typed result or a text message.
 */
package com.norsadex.digital.timer.net.callback;

public interface ValueCallback<T> {

    void onStatus(int status);

    void onResult(T data);

    void onText(String msg);
}
