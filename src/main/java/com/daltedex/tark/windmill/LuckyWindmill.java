/*
 * Gives callers one static way to reach the Hades SDK's mediation object, read fresh on each call.
 */
package com.daltedex.tark.windmill;

import com.android.utils.hades.sdk.HadesSdk;
import com.eldedor.android.mediation.api.IMediation;

public class LuckyWindmill {

    /**
     * The mediation singleton of the Hades SDK; null until bbase has started the SDK.
     */
    public static IMediation getMediation() {
        return HadesSdk.mediation;
    }
}
