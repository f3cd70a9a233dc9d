package com.daltedex.business.utils;

import android.net.Uri;

import com.daltedex.business.bbase;
import com.norsadex.digital.timer.R;

/**
 * Server hosts of the SDK, taken from the app's settings (R.string.api_base_url).
 */
public class DavinciHelper {

    /**
     * Host (and port) of the API base without scheme or path, e.g. "127.0.0.1:18080".
     */
    public static String getDomain() {
        return Uri.parse(bbase.app().getString(R.string.api_base_url)).getEncodedAuthority();
    }

    /**
     * The ad statistics server; the same host as the API.
     */
    public static String getSspstatUrl() {
        return getDomain();
    }
}
