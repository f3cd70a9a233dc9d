/*
 * Supplies the server host, auth token and user state for each config fetch. A null host or empty
 * token skips the fetch.
 */
package com.daltedex.tark.abtest;

public interface IUtility {
    String getServerHttp();

    String getToken();

    boolean isPremium();

    boolean isLogin();
}
