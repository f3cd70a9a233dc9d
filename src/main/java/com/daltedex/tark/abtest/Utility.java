/*
 * Derives locale and country strings from the app's configuration and the telephony service.
 */
package com.daltedex.tark.abtest;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class Utility {

    /**
     * The locale of the app's configuration, e.g. "en_US".
     */
    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * Upper-case ISO country of the SIM, else of the network, else of the locale.
     */
    public static String getCountryCode(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            // An empty SIM value, such as with no SIM inserted, falls through to the network's
            // country.
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        // Locale.US keeps the upper-casing free of language-specific rules, such as the Turkish
        // dotted and dotless i. With no country found anywhere, the result is "".
        return country == null ? "" : country.toUpperCase(Locale.US);
    }
}
