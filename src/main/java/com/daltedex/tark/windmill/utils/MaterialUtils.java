/*
 * Wraps the mediation object from LuckyWindmill in static helpers that check whether a material is
 * valid, release it, and pass deposit, request, fetch and finish calls to the mediation manager.
 * Each forwarding method first looks up the mediation. If the mediation or its manager is absent,
 * the method does nothing, returns null, or reports failure, so callers can use these helpers
 * before the mediation is ready.
 */
package com.daltedex.tark.windmill.utils;

import com.daltedex.tark.windmill.LuckyWindmill;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.IMediation;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.IStripMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;

import java.util.List;

public class MaterialUtils {
    public static IMediation getMediation() {
        return LuckyWindmill.getMediation();
    }

    /**
     * A material counts as usable only when it exists and has not expired; a null material yields
     * false.
     */
    public static boolean isValidMaterial(IMaterial material) {
        return material != null && !material.isExpired();
    }

    public static void destroyMaterial(IMaterial material) {
        if (material != null) {
            material.destroy();
        }
    }

    /**
     * Hands the material to the manager under originId; the material is dropped without notice if
     * there is no manager.
     */
    public static void depositMaterial(long originId, IMaterial material) {
        IMediation mediation = getMediation();

        if (mediation == null || mediation.getMediationManager() == null) {
            return;
        }

        mediation.getMediationManager().depositMaterial(originId, material);
    }

    /**
     * When no manager exists the callback still receives onFailed, so a caller waiting on it is
     * not left hanging; a null callback is skipped.
     */
    public static void requestMaterial(int mask, LoadMaterialCallBack callBack) {
        IMediation mediation = getMediation();

        if (mediation == null || mediation.getMediationManager() == null) {
            if (callBack != null) {
                callBack.onFailed();
            }
            return;
        }

        mediation.getMediationManager().requestMaterial(mask, callBack);
    }

    /**
     * Returns null rather than an empty list when no manager exists, so callers must check for
     * null as well as for an empty list.
     */
    public static List<IEmbeddedMaterial> fetchEmbeddedMaterial(int id) {
        IMediation mediation = getMediation();

        if (mediation == null || mediation.getMediationManager() == null) {
            return null;
        }

        return mediation.getMediationManager().fetchEmbeddedMaterial(id);
    }

    public static IStripMaterial fetchStripMaterial(int id) {
        IMediation mediation = getMediation();

        if (mediation == null || mediation.getMediationManager() == null) {
            return null;
        }

        return mediation.getMediationManager().fetchStripMaterial(id);
    }

    public static IPopupMaterial fetchPopupMaterial(int id) {
        IMediation mediation = getMediation();

        if (mediation == null || mediation.getMediationManager() == null) {
            return null;
        }

        return mediation.getMediationManager().fetchPopupMaterial(id);
    }

    public static void finishRequest(int mask) {
        IMediation mediation = getMediation();

        if (mediation == null || mediation.getMediationManager() == null) {
            return;
        }

        mediation.getMediationManager().finishRequest(mask);
    }
}
