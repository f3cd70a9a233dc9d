/*
 * Serves ads through the mediation manager reached from HadesSdk.mediation. A request by davinci
 * id is made first; only when it reports loaded is a material taken from the manager, wired with
 * click and close listeners, shown and recorded as shown. Every path that ends without a material
 * calls the caller's onFailed, and a null callback is tolerated there. Besides the user switches,
 * the one piece of state is popupShowing, set when a popup is shown and cleared by its close
 * listener. Without a running mediation, fetches give nothing and requests fail at once on the
 * caller's thread.
 */
package com.daltedex.business.func.hades;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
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

import java.util.Collections;
import java.util.List;

/**
 * The Hades ad manager over the mediation API (HadesSdk.mediation): embedded and popup materials
 * are requested by davinci id, fetched, shown and their shows recorded through bbase.usage(); a
 * click is recorded here unless the caller listens to it. Strip, incentive and template ads are
 * not used by the app: they answer onFailed at once.
 */
public class HadesManagerImpl implements HadesManager {
    /**
     * An anonymous instance with nothing overridden, so getUserSwitches has something to return
     * before any setter call; setUserSwitches accepts null and then hands it back.
     */
    private BBaseUserSwitches userSwitches = new BBaseUserSwitches() {
    };
    /**
     * True from showAsPopup until that popup's close listener runs; a popup that never reports
     * closing keeps it true.
     */
    private boolean popupShowing;

    @Override
    public void init() {
        // Needs bbase.app(), so it can only work after initBBaseApp has stored the app;
        // initBBaseApp calls it at that point.
        HadesSdk.init(bbase.app(), new BBaseHadesAssist());
    }

    @Override
    public BBaseUserSwitches getUserSwitches() {
        return userSwitches;
    }

    @Override
    public void setUserSwitches(BBaseUserSwitches userSwitches) {
        this.userSwitches = userSwitches;
    }

    @Override
    public String getSearchId(int davinciId) {
        // No search ids are kept; always null.
        return null;
    }

    @Override
    public IEmbeddedMaterial fetchEmbeddedMaterial(int davinciId) {
        List<IEmbeddedMaterial> materials = fetchEmbeddedMaterials(davinciId);
        // Takes the first material the manager has; an empty list gives null.
        return materials.isEmpty() ? null : materials.get(0);
    }

    @Override
    public List<IEmbeddedMaterial> fetchEmbeddedMaterials(int davinciId) {
        IMediationManager manager = getMediationManager();
        // With no mediation the answer is an empty list, never null, so callers can check isEmpty
        // as above.
        return manager == null ? Collections.<IEmbeddedMaterial>emptyList() : manager.fetchEmbeddedMaterial(davinciId);
    }

    @Override
    public void fetchEmbeddedMaterialByNet(final int davinciId, final OnEmbeddedMaterialFetchCallback callback) {
        // Loaded but nothing to fetch counts as a failure too. callback must be non-null when a
        // material turns up, since onSuccess is called without a check.
        request(davinciId, () -> {
            IEmbeddedMaterial material = fetchEmbeddedMaterial(davinciId);
            if (material == null) {
                failed(callback);
            } else {
                callback.onSuccess(material);
            }
        }, () -> failed(callback));
    }

    /**
     * A material loaded for the id, else null; a miss starts a request, so a later call finds one.
     */
    @Override
    public IPopupMaterial fetchPopupMaterial(int id) {
        // Tries the manager's ready popups first, without a network wait.
        IPopupMaterial material = takePopup(id);
        if (material == null) {
            // Fire-and-forget: nothing is told when this request ends.
            requestMaterialBySourceName(id);
        }
        return material;
    }

    private IPopupMaterial takePopup(int id) {
        IMediationManager manager = getMediationManager();
        // No mediation means no popup, the same as an empty cache.
        return manager == null ? null : manager.fetchPopupMaterial(id);
    }

    @Override
    public void sendSSPEd(int query, int materialId, String source, String timeline) {
    }

    @Override
    public void sendSSPClick(int query, int materialId, String source, String timeline) {
    }

    @Override
    public void fetchPopupMaterialByNet(final int davinciId, final OnPopupMaterialFetchCallback callback) {
        // Same flow as the embedded fetch; callback must be non-null when a popup is found.
        request(davinciId, () -> {
            IPopupMaterial material = takePopup(davinciId);
            if (material == null) {
                failed(callback);
            } else {
                callback.onSuccess(material);
            }
        }, () -> failed(callback));
    }

    @Override
    public IStripMaterial fetchStripMaterial(int davinciId) {
        // Strip and incentive fetches return null, and their net forms fail at once.
        return null;
    }

    @Override
    public void fetchStripMaterialByNet(int davinciId, OnStripMaterialFetchCallback callback) {
        failed(callback);
    }

    @Override
    public IIncentiveMaterial fetchIncentiveMaterial(int davinciId) {
        return null;
    }

    @Override
    public void fetchIncentiveMaterialByNet(int davinciId, OnIncentiveMaterialFetchCallback callback) {
        failed(callback);
    }

    @Override
    public void destroy(IMaterial hadesMaterial) {
        // A null material is ignored.
        if (hadesMaterial != null) {
            hadesMaterial.destroy();
        }
    }

    /**
     * Whether a popup shown through showMaterialByPopup is still open.
     */
    @Override
    public boolean hadesShown() {
        return popupShowing;
    }

    @Override
    public IMediationManager getMediationManager() {
        IMediation mediation = getMediation();
        // Either level missing gives null, which callers here read as no ads.
        return mediation == null ? null : mediation.getMediationManager();
    }

    @Override
    public IMediation getMediation() {
        return HadesSdk.mediation;
    }

    @Override
    public void requestMaterialBySourceName(int davinciId) {
        // Both outcomes are ignored; the shared request path only needs two Runnables.
        request(davinciId, () -> {
        }, () -> {
        });
    }

    /**
     * Adapts two Runnables to the mediation's LoadMaterialCallBack; both must be non-null, as they
     * are run without a check.
     */
    private void request(int davinciId, final Runnable onLoaded, final Runnable onFailed) {
        requestMaterialBySourceName(davinciId, new LoadMaterialCallBack() {
            @Override
            public void onLoaded() {
                onLoaded.run();
            }

            @Override
            public void onFailed() {
                onFailed.run();
            }
        });
    }

    @Override
    public void requestMaterialBySourceName(int davinciId, LoadMaterialCallBack materialCallBack) {
        IMediationManager manager = getMediationManager();
        if (manager == null) {
            // Fails synchronously, before this method returns, when there is no mediation manager;
            // materialCallBack must not be null.
            materialCallBack.onFailed();
        } else {
            manager.requestMaterial(davinciId, materialCallBack);
        }
    }

    @Override
    public void finishRequest(int davinciId) {
    }

    @Override
    public void setClickableView(int davinciId, List<MaterialViewElement> clickableViews, boolean handledOnResume) {
    }

    /**
     * Looks the id up among the account's ad slots (enter, then others); null if none has it.
     */
    @Override
    public AccountConfig.MaterialBean findMaterialById(Integer davinciId) {
        AccountConfig.Material material = bbase.account().getMaterial();
        // Checked before the comparisons below, which unbox davinciId and would throw
        // NullPointerException on null.
        if (davinciId == null) {
            return null;
        }
        // The enter slot is tried first; with the defaults, 1000 returns enter and 1004 returns
        // others index 3.
        if (material.getEnter().getDavinciId() == davinciId) {
            return material.getEnter();
        }
        for (AccountConfig.MaterialBean bean : material.getOthers()) {
            // The first slot with a matching id wins, so a duplicate id in others returns the
            // earlier one.
            if (bean.getDavinciId() == davinciId) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Ads load once the mediation runs and this install has a token.
     */
    @Override
    public boolean checkCanLoad() {
        // getToken makes and stores a token when none exists, so this check may write prefs.
        return getMediation() != null && !TextUtils.isEmpty(bbase.getToken());
    }

    @Override
    public void checkCanLoad(OnCheckCanLoadCallBack onCheckCanLoadCallBack) {
        // Checked in order: mediation first, then token, so a missing mediation reports OnError
        // even when the token is also missing.
        if (getMediation() == null) {
            onCheckCanLoadCallBack.OnError();
        } else if (TextUtils.isEmpty(bbase.getToken())) {
            onCheckCanLoadCallBack.OnTokenFail();
        } else {
            onCheckCanLoadCallBack.OnSuccess();
        }
    }

    @Override
    public void setClickableView(int davinciId, IMaterialLoaderType type, List<MaterialViewElement> clickableViews, boolean handledOnResume) {
    }

    @Override
    public void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat container, ICustomMaterialView customView) {
        // The short forms pass null for the missing listener and callback.
        showEmbeddedUseBBase(davinciId, container, customView, null, null);
    }

    @Override
    public void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat container, ICustomMaterialView customView, OnEmbeddedMaterialFetchCallback onFetchCallback) {
        showEmbeddedUseBBase(davinciId, container, customView, null, onFetchCallback);
    }

    @Override
    public void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat container, ICustomMaterialView customView, float widthHeightRatio, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback onFetchCallback) {
        // widthHeightRatio and useCache are ignored; the call goes to the five-argument form.
        showEmbeddedUseBBase(davinciId, container, customView, clickListener, onFetchCallback);
    }

    @Override
    public void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat container, ICustomMaterialView customView, float widthHeightRatio, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback onFetchCallback, boolean useCache) {
        showEmbeddedUseBBase(davinciId, container, customView, clickListener, onFetchCallback);
    }

    /**
     * Fetches a material for the id and puts it into the container through the custom view; the
     * container registers a BBaseCustomView's own ratio with mediation.
     */
    @Override
    public void showEmbeddedUseBBase(final int davinciId, final BBaseMaterialViewCompat container, final ICustomMaterialView customView, final OnMaterialClickListener clickListener, final OnEmbeddedMaterialFetchCallback onFetchCallback) {
        // Always goes through a new request before taking the material.
        fetchEmbeddedMaterialByNet(davinciId, new OnEmbeddedMaterialFetchCallback() {
            @Override
            public void onSuccess(IEmbeddedMaterial embeddedMaterial) {
                // The click listener is set before the material is put in the container, so a
                // click right after placement is already handled.
                embeddedMaterial.setOnMaterialClickListener(clicks(davinciId, clickListener));
                container.registerCustomMaterialView(customView, embeddedMaterial);
                // Counted as shown when it is registered in the container, before onFetchCallback
                // hears of it.
                bbase.usage().recordADShown(davinciId);
                if (onFetchCallback != null) {
                    onFetchCallback.onSuccess(embeddedMaterial);
                }
            }

            @Override
            public void onFailed() {
                // A fetch failure reaches onFetchCallback, if any; nothing is placed in the
                // container.
                failed(onFetchCallback);
            }
        });
    }

    @Override
    public void showEmbeddedUseTemplate(int davinciId, MaterialViewCompat container, BBaseTemplate template) {
    }

    @Override
    public void showEmbeddedUseTemplate(int davinciId, MaterialViewCompat container, BBaseTemplate template, OnEmbeddedMaterialFetchCallback onFetchCallback) {
        failed(onFetchCallback);
    }

    @Override
    public void showEmbeddedUseTemplate(int davinciId, MaterialViewCompat container, BBaseTemplate template, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback onFetchCallback) {
        failed(onFetchCallback);
    }

    @Override
    public void showEmbeddedUseTemplate(int davinciId, MaterialViewCompat container, BBaseTemplate template, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback onFetchCallback, boolean useCache) {
        failed(onFetchCallback);
    }

    @Override
    public void showMaterialByPopup(int id) {
        // Shorter forms pass null for listeners and callback.
        showMaterialByPopup(id, null, null, null);
    }

    @Override
    public void showMaterialByPopup(int id, OnPopupMaterialFetchCallback onFetchCallback) {
        showMaterialByPopup(id, null, null, onFetchCallback);
    }

    /**
     * Fetches a popup for the id and shows it; the close listener hears when it is closed.
     */
    @Override
    public void showMaterialByPopup(final int id, final OnMaterialClickListener clickListener, final OnMaterialCloseListener closeListener, final OnPopupMaterialFetchCallback onFetchCallback) {
        // The popup comes through a fresh request each time, never straight from a ready one.
        fetchPopupMaterialByNet(id, new OnPopupMaterialFetchCallback() {
            @Override
            public void onSuccess(IPopupMaterial interstitialMaterial) {
                // With no click listener from the caller, clicks are recorded under this id.
                interstitialMaterial.setOnMaterialClickListener(clicks(id, clickListener));
                interstitialMaterial.setOnMaterialCloseListener(new OnMaterialCloseListener() {
                    @Override
                    public void onMaterialClose() {
                        // Cleared before the caller's close listener runs, so hadesShown is
                        // already false inside it.
                        popupShowing = false;
                        if (closeListener != null) {
                            closeListener.onMaterialClose();
                        }
                    }
                });
                // Set before showAsPopup, so a close reported during that call still leaves the
                // flag false.
                popupShowing = true;
                interstitialMaterial.showAsPopup();
                // Recorded as shown after showAsPopup returns and before onFetchCallback runs.
                bbase.usage().recordADShown(id);
                if (onFetchCallback != null) {
                    onFetchCallback.onSuccess(interstitialMaterial);
                }
            }

            @Override
            public void onFailed() {
                // No popup means no flag change and no record; only onFetchCallback hears.
                failed(onFetchCallback);
            }
        });
    }

    @Override
    public void showMaterialByPopup(int id, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, OnPopupMaterialFetchCallback onFetchCallback, boolean useCache) {
        // useCache is ignored.
        showMaterialByPopup(id, clickListener, closeListener, onFetchCallback);
    }

    @Override
    public void showStrip(int id, ViewGroup container) {
    }

    @Override
    public void showStrip(int id, ViewGroup container, OnStripMaterialFetchCallback onFetchCallback) {
        failed(onFetchCallback);
    }

    @Override
    public void showStrip(int id, ViewGroup container, OnMaterialClickListener clickListener, OnStripMaterialFetchCallback onFetchCallback) {
        failed(onFetchCallback);
    }

    @Override
    public void showStrip(int id, ViewGroup container, OnMaterialClickListener clickListener, OnStripMaterialFetchCallback onFetchCallback, boolean useCache) {
        failed(onFetchCallback);
    }

    @Override
    public void showIncentive(int id) {
    }

    @Override
    public void showIncentive(int id, IIncentiveMaterialListener listener) {
    }

    @Override
    public void showIncentive(int id, IIncentiveMaterialListener listener, OnIncentiveMaterialFetchCallback onFetchCallback) {
        failed(onFetchCallback);
    }

    @Override
    public void showIncentive(int id, IIncentiveMaterialListener listener, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, OnIncentiveMaterialFetchCallback onFetchCallback) {
        failed(onFetchCallback);
    }

    @Override
    public void showIncentive(int id, IIncentiveMaterialListener listener, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, OnIncentiveMaterialFetchCallback onFetchCallback, boolean useCache) {
        failed(onFetchCallback);
    }

    /**
     * Cache shows of every kind fail at once, whatever mediaStyle or doNotCheckCache say.
     */
    @Override
    public void showCacheEmbedded(int id, OnEmbeddedMaterialFetchCallback onFetchCallback) {
        failed(onFetchCallback);
    }

    @Override
    public void showCachePopup(int id, OnPopupMaterialFetchCallback onFetchCallback) {
        failed(onFetchCallback);
    }

    @Override
    public void showCacheStrip(int id, OnStripMaterialFetchCallback onFetchCallback) {
        failed(onFetchCallback);
    }

    @Override
    public void showCacheEmbedded(int id, OnEmbeddedMaterialFetchCallback onFetchCallback, int mediaStyle) {
        failed(onFetchCallback);
    }

    @Override
    public void showCachePopup(int id, OnPopupMaterialFetchCallback onFetchCallback, int mediaStyle) {
        failed(onFetchCallback);
    }

    @Override
    public void showCacheStrip(int id, OnStripMaterialFetchCallback onFetchCallback, int mediaStyle) {
        failed(onFetchCallback);
    }

    @Override
    public void showCacheEmbedded(int id, OnEmbeddedMaterialFetchCallback onFetchCallback, int mediaStyle, boolean doNotCheckCache) {
        failed(onFetchCallback);
    }

    @Override
    public void showCachePopup(int id, OnPopupMaterialFetchCallback onFetchCallback, int mediaStyle, boolean doNotCheckCache) {
        failed(onFetchCallback);
    }

    @Override
    public void showCacheStrip(int id, OnStripMaterialFetchCallback onFetchCallback, int mediaStyle, boolean doNotCheckCache) {
        failed(onFetchCallback);
    }

    /**
     * The caller's click listener, or one that records the click.
     */
    private static OnMaterialClickListener clicks(final int davinciId, OnMaterialClickListener clickListener) {
        // A caller's listener replaces the recorder, so when one is given, recordADClick is not
        // called here.
        if (clickListener != null) {
            return clickListener;
        }
        return new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.usage().recordADClick(davinciId);
            }
        };
    }

    /**
     * The four failed overloads differ only in callback type; each ignores null.
     */
    private static void failed(OnEmbeddedMaterialFetchCallback callback) {
        if (callback != null) {
            callback.onFailed();
        }
    }

    private static void failed(OnPopupMaterialFetchCallback callback) {
        if (callback != null) {
            callback.onFailed();
        }
    }

    private static void failed(OnStripMaterialFetchCallback callback) {
        if (callback != null) {
            callback.onFailed();
        }
    }

    private static void failed(OnIncentiveMaterialFetchCallback callback) {
        if (callback != null) {
            callback.onFailed();
        }
    }
}
