/*
 * Reads the SDK's server host from the app's string resources on every call, so both getters
 * return the same value.
 */
package com.daltedex.business.utils;

import com.daltedex.business.bbase;
import com.norsadex.digital.timer.R;

/**
 * Server hosts of the SDK, taken from the app's settings (R.string.davinci_domain).
 */
public class DavinciHelper {

    /**
     * Host (and port) without scheme or path, e.g. "127.0.0.1:18443".
     */
    public static String getDomain() {
        return bbase.app().getString(R.string.davinci_domain);
    }

    /**
     * The ad statistics server; the same host.
     */
    public static String getSspstatUrl() {
        return getDomain();
    }
}
