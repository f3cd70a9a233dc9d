// Stand-in for the Hades ad SDK (not served): init starts the plain local mediation
// (com.eldedor.android.mediation.PlainMediation); nothing leaves the machine.
package com.android.utils.hades.sdk;

import android.content.Context;

import com.android.utils.hades.config.AppConfig;
import com.eldedor.android.mediation.PlainMediation;
import com.eldedor.android.mediation.api.IMediation;

/** The SDK singleton. */
public final class HadesSdk {
    /** Null until init. */
    public static IMediation mediation;

    private HadesSdk() {
    }

    public static void init(Context context, AppConfig config) {
        mediation = new PlainMediation(context);
    }
}
