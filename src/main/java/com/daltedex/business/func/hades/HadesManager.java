/*
 * Contract for loading and showing ad materials, each addressed by an integer davinci id.
 * Materials come in four kinds: embedded, popup, strip and incentive. For every kind, a fetch
 * method returns a material directly, while a ByNet variant reports through a fetch callback. Show
 * methods chain overloads that add click and close listeners, a fetch callback and a useCache
 * flag. checkCanLoad gates loading; GlobalManagerImpl calls it with a callback before polling
 * fetchPopupMaterial.
 */
package com.daltedex.business.func.hades;

import android.view.ViewGroup;

import com.daltedex.business.base.AccountConfig;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterialListener;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.IMaterialLoaderType;
import com.eldedor.android.mediation.api.IMediation;
import com.eldedor.android.mediation.api.IMediationManager;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.IStripMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.MaterialViewElement;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.compat.MaterialViewCompat;

import java.util.List;

public interface HadesManager {

    void init();

    /**
     * Typed as BBaseUserSwitches, so switches that are not overridden default to true;
     * BBaseHadesAssist hands these to the library.
     */
    BBaseUserSwitches getUserSwitches();

    void setUserSwitches(BBaseUserSwitches userSwitches);

    String getSearchId(int davinciId);

    IEmbeddedMaterial fetchEmbeddedMaterial(int davinciId);

    /**
     * List form of fetchEmbeddedMaterial for the same id.
     */
    List<IEmbeddedMaterial> fetchEmbeddedMaterials(int davinciId);

    /**
     * Reports through onSuccess with the material or through onFailed, not by a return value.
     */
    void fetchEmbeddedMaterialByNet(int davinciId, OnEmbeddedMaterialFetchCallback callback);

    /**
     * GlobalManagerImpl calls this once per second with a davinci id and treats null as not yet
     * available.
     */
    IPopupMaterial fetchPopupMaterial(int id);

    void sendSSPEd(int query, int materialId, String source, String timeline);

    void sendSSPClick(int query, int materialId, String source, String timeline);

    void fetchPopupMaterialByNet(int davinciId, OnPopupMaterialFetchCallback callback);

    IStripMaterial fetchStripMaterial(int davinciId);

    void fetchStripMaterialByNet(int davinciId, OnStripMaterialFetchCallback callback);

    IIncentiveMaterial fetchIncentiveMaterial(int davinciId);

    void fetchIncentiveMaterialByNet(int davinciId, OnIncentiveMaterialFetchCallback callback);

    void destroy(IMaterial hadesMaterial);

    boolean hadesShown();

    IMediationManager getMediationManager();

    IMediation getMediation();

    void requestMaterialBySourceName(int davinciId);

    /**
     * Same request, with a LoadMaterialCallBack for the result.
     */
    void requestMaterialBySourceName(int davinciId, LoadMaterialCallBack materialCallBack);

    void finishRequest(int davinciId);

    /**
     * Overload without a loader type; the one taking IMaterialLoaderType appears further down.
     */
    void setClickableView(int davinciId, List<MaterialViewElement> clickableViews, boolean handledOnResume);

    AccountConfig.MaterialBean findMaterialById(Integer davinciId);

    /**
     * Two forms: a boolean answer, or a callback with three outcomes.
     */
    boolean checkCanLoad();

    void checkCanLoad(OnCheckCanLoadCallBack onCheckCanLoadCallBack);

    void setClickableView(int davinciId, IMaterialLoaderType type, List<MaterialViewElement> clickableViews, boolean handledOnResume);

    /**
     * Embedded overloads render into a BBaseMaterialViewCompat with a custom view; longer forms
     * add a click listener, a fetch callback, a width-to-height ratio and a useCache flag.
     */
    void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat container, ICustomMaterialView customView);

    void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat container, ICustomMaterialView customView, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback onFetchCallback);

    void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat container, ICustomMaterialView customView, OnEmbeddedMaterialFetchCallback onFetchCallback);

    void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat container, ICustomMaterialView customView, float widthHeightRatio, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback onFetchCallback);

    void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat container, ICustomMaterialView customView, float widthHeightRatio, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback onFetchCallback, boolean useCache);

    /**
     * Template variants render into a MaterialViewCompat with a BBaseTemplate instead of a custom
     * view.
     */
    void showEmbeddedUseTemplate(int davinciId, MaterialViewCompat container, BBaseTemplate template);

    void showEmbeddedUseTemplate(int davinciId, MaterialViewCompat container, BBaseTemplate template, OnEmbeddedMaterialFetchCallback onFetchCallback);

    void showEmbeddedUseTemplate(int davinciId, MaterialViewCompat container, BBaseTemplate template, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback onFetchCallback);

    void showEmbeddedUseTemplate(int davinciId, MaterialViewCompat container, BBaseTemplate template, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback onFetchCallback, boolean useCache);

    /**
     * Popup overloads; the fullest adds click and close listeners, a fetch callback and useCache.
     */
    void showMaterialByPopup(int id);

    void showMaterialByPopup(int id, OnPopupMaterialFetchCallback onFetchCallback);

    void showMaterialByPopup(int id, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, OnPopupMaterialFetchCallback onFetchCallback);

    void showMaterialByPopup(int id, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, OnPopupMaterialFetchCallback onFetchCallback, boolean useCache);

    /**
     * Strip overloads take a target container as well as the id.
     */
    void showStrip(int id, ViewGroup container);

    void showStrip(int id, ViewGroup container, OnStripMaterialFetchCallback onFetchCallback);

    void showStrip(int id, ViewGroup container, OnMaterialClickListener clickListener, OnStripMaterialFetchCallback onFetchCallback);

    void showStrip(int id, ViewGroup container, OnMaterialClickListener clickListener, OnStripMaterialFetchCallback onFetchCallback, boolean useCache);

    /**
     * Incentive overloads also take an IIncentiveMaterialListener besides the usual listeners.
     */
    void showIncentive(int id);

    void showIncentive(int id, IIncentiveMaterialListener listener);

    void showIncentive(int id, IIncentiveMaterialListener listener, OnIncentiveMaterialFetchCallback onFetchCallback);

    void showIncentive(int id, IIncentiveMaterialListener listener, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, OnIncentiveMaterialFetchCallback onFetchCallback);

    void showIncentive(int id, IIncentiveMaterialListener listener, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, OnIncentiveMaterialFetchCallback onFetchCallback, boolean useCache);

    /**
     * showCache methods exist for embedded, popup and strip only, each adding an optional
     * mediaStyle and then a doNotCheckCache flag.
     */
    void showCacheEmbedded(int id, OnEmbeddedMaterialFetchCallback onFetchCallback);

    void showCachePopup(int id, OnPopupMaterialFetchCallback onFetchCallback);

    void showCacheStrip(int id, OnStripMaterialFetchCallback onFetchCallback);

    void showCacheEmbedded(int id, OnEmbeddedMaterialFetchCallback onFetchCallback, int mediaStyle);

    void showCachePopup(int id, OnPopupMaterialFetchCallback onFetchCallback, int mediaStyle);

    void showCacheStrip(int id, OnStripMaterialFetchCallback onFetchCallback, int mediaStyle);

    void showCacheEmbedded(int id, OnEmbeddedMaterialFetchCallback onFetchCallback, int mediaStyle, boolean doNotCheckCache);

    void showCachePopup(int id, OnPopupMaterialFetchCallback onFetchCallback, int mediaStyle, boolean doNotCheckCache);

    void showCacheStrip(int id, OnStripMaterialFetchCallback onFetchCallback, int mediaStyle, boolean doNotCheckCache);

    /**
     * Each fetch callback has onSuccess carrying the typed material and onFailed carrying no
     * reason.
     */
    interface OnEmbeddedMaterialFetchCallback {
        void onSuccess(IEmbeddedMaterial embeddedMaterial);

        void onFailed();
    }

    interface OnPopupMaterialFetchCallback {
        void onSuccess(IPopupMaterial interstitialMaterial);

        void onFailed();
    }

    interface OnStripMaterialFetchCallback {
        void onSuccess(IStripMaterial stripMaterial);

        void onFailed();
    }

    interface OnIncentiveMaterialFetchCallback {
        void onSuccess(IIncentiveMaterial incentiveMaterial);

        void onFailed();
    }

    /**
     * Unlike the fetch callbacks, this one reports a token failure apart from other errors;
     * GlobalManagerImpl acts only on OnSuccess.
     */
    interface OnCheckCanLoadCallBack {
        void OnSuccess();

        void OnError();

        void OnTokenFail();
    }
}
