/*
 * Turns the configured CDN base URL into an address without a scheme, by cutting at the first
 * "://" and removing trailing slashes.
 */
package com.daltedex.tark.serverlocating;

import com.daltedex.business.bbase;
import com.norsadex.digital.timer.R;

public class ServerLocator {

    /**
     * The CDN base from the app's settings (R.string.cdn_base_url) without its scheme and trailing
     * slash, e.g. "127.0.0.1:18080/cdn"; callers put the scheme in front.
     */
    public static String getCDNServerAddress() {
        String url = bbase.app().getString(R.string.cdn_base_url);
        int schemeEnd = url.indexOf("://");
        if (schemeEnd >= 0) {
            url = url.substring(schemeEnd + 3);
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
