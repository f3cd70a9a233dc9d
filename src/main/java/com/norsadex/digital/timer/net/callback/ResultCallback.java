/*
 * Lets an asynchronous load report a parsed result or a failure message.
 */
package com.norsadex.digital.timer.net.callback;

public interface ResultCallback<T> {

    void onSuccess(T t);

    void onFail(String message);
}
