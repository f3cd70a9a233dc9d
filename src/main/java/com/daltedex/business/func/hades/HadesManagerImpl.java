package com.daltedex.business.func.hades;

import android.view.ViewGroup;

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
 * Stand-in for the Hades ad manager: ads are not part of this build. checkCanLoad answers that
 * nothing can load, fetches return nothing and every fetch callback gets onFailed at once, on the
 * calling thread. Only the user switches are kept.
 */
public class HadesManagerImpl implements HadesManager {
    private BBaseUserSwitches userSwitches = new BBaseUserSwitches() {
    };

    @Override
    public void init() {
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
        return null;
    }

    @Override
    public IEmbeddedMaterial fetchEmbeddedMaterial(int davinciId) {
        return null;
    }

    @Override
    public List<IEmbeddedMaterial> fetchEmbeddedMaterials(int davinciId) {
        return Collections.emptyList();
    }

    @Override
    public void fetchEmbeddedMaterialByNet(int davinciId, OnEmbeddedMaterialFetchCallback callback) {
        failed(callback);
    }

    @Override
    public IPopupMaterial fetchPopupMaterial(int id) {
        return null;
    }

    @Override
    public void sendSSPEd(int query, int materialId, String source, String timeline) {
    }

    @Override
    public void sendSSPClick(int query, int materialId, String source, String timeline) {
    }

    @Override
    public void fetchPopupMaterialByNet(int davinciId, OnPopupMaterialFetchCallback callback) {
        failed(callback);
    }

    @Override
    public IStripMaterial fetchStripMaterial(int davinciId) {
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
        if (hadesMaterial != null) {
            hadesMaterial.destroy();
        }
    }

    @Override
    public boolean hadesShown() {
        return false;
    }

    @Override
    public IMediationManager getMediationManager() {
        return null;
    }

    @Override
    public IMediation getMediation() {
        return null;
    }

    @Override
    public void requestMaterialBySourceName(int davinciId) {
    }

    @Override
    public void requestMaterialBySourceName(int davinciId, LoadMaterialCallBack materialCallBack) {
        if (materialCallBack != null) {
            materialCallBack.onFailed();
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
    public AccountConfig.MaterialBean findMaterialById(Integer DavinciId) {
        AccountConfig.Material material = bbase.account().getMaterial();
        if (DavinciId == null) {
            return null;
        }
        if (material.getEnter().getDavinciId() == DavinciId) {
            return material.getEnter();
        }
        for (AccountConfig.MaterialBean bean : material.getOthers()) {
            if (bean.getDavinciId() == DavinciId) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public boolean checkCanLoad() {
        return false;
    }

    @Override
    public void checkCanLoad(OnCheckCanLoadCallBack onCheckCanLoadCallBack) {
        if (onCheckCanLoadCallBack != null) {
            onCheckCanLoadCallBack.OnError();
        }
    }

    @Override
    public void setClickableView(int davinciId, IMaterialLoaderType type, List<MaterialViewElement> clickableViews, boolean handledOnResume) {
    }

    @Override
    public void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat container, ICustomMaterialView customView) {
    }

    @Override
    public void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat container, ICustomMaterialView customView, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback onFetchCallback) {
        failed(onFetchCallback);
    }

    @Override
    public void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat container, ICustomMaterialView customView, OnEmbeddedMaterialFetchCallback onFetchCallback) {
        failed(onFetchCallback);
    }

    @Override
    public void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat container, ICustomMaterialView customView, float widthHeightRatio, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback onFetchCallback) {
        failed(onFetchCallback);
    }

    @Override
    public void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat container, ICustomMaterialView customView, float widthHeightRatio, OnMaterialClickListener clickListener, OnEmbeddedMaterialFetchCallback onFetchCallback, boolean useCache) {
        failed(onFetchCallback);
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
    }

    @Override
    public void showMaterialByPopup(int id, OnPopupMaterialFetchCallback onFetchCallback) {
        failed(onFetchCallback);
    }

    @Override
    public void showMaterialByPopup(int id, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, OnPopupMaterialFetchCallback onFetchCallback) {
        failed(onFetchCallback);
    }

    @Override
    public void showMaterialByPopup(int id, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, OnPopupMaterialFetchCallback onFetchCallback, boolean useCache) {
        failed(onFetchCallback);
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
    public void showCacheEmbedded(int id, OnEmbeddedMaterialFetchCallback onFetchCallback, int mediatStyle) {
        failed(onFetchCallback);
    }

    @Override
    public void showCachePopup(int id, OnPopupMaterialFetchCallback onFetchCallback, int mediatStyle) {
        failed(onFetchCallback);
    }

    @Override
    public void showCacheStrip(int id, OnStripMaterialFetchCallback onFetchCallback, int mediatStyle) {
        failed(onFetchCallback);
    }

    @Override
    public void showCacheEmbedded(int id, OnEmbeddedMaterialFetchCallback onFetchCallback, int mediatStyle, boolean doNotCheckCache) {
        failed(onFetchCallback);
    }

    @Override
    public void showCachePopup(int id, OnPopupMaterialFetchCallback onFetchCallback, int mediatStyle, boolean doNotCheckCache) {
        failed(onFetchCallback);
    }

    @Override
    public void showCacheStrip(int id, OnStripMaterialFetchCallback onFetchCallback, int mediatStyle, boolean doNotCheckCache) {
        failed(onFetchCallback);
    }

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
