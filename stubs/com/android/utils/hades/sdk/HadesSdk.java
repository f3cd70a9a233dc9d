// Stand-in for the Hades ad SDK (not served): ads are not rebuilt, nothing is loaded or shown.
package com.android.utils.hades.sdk;

import com.eldedor.android.mediation.api.IMediation;

/** The SDK singleton. */
public final class HadesSdk {
    /** No mediation runs in this build, so it stays null and no ad view is ever registered. */
    public static IMediation mediation;

    private HadesSdk() {
    }
}
