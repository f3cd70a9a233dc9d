/*
 * Receives the outcome of HttpClient.get: either a failure, or a status with the body as text.
 */
package com.daltedex.business.net.okhttp;

/**
 * Result of HttpClient.get: exactly one of the two is called.
 */
public interface HttpClientCallback {
    void onError(Exception e);

    /**
     * Any HTTP status, with the body as text.
     */
    void onResponse(int httpCode, String body);
}
