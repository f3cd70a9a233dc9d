/*
 * Answers the hades library's AppConfig queries for this app, mostly by forwarding to bbase: the
 * debug flag, server urls from DavinciHelper, the token, package name, version code, channel codes
 * and the premium flag from bbase.ibc(). Event recording calls go to bbase.usage(), and the user
 * switches come from bbase.hades(). Many optional hooks answer null, false or a fixed value. The
 * two backup config maps are built on first request, and the same map is returned afterwards.
 */
package com.daltedex.business.func.hades;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.android.utils.hades.config.SwitchDefaults;
import com.android.utils.hades.config.AppConfig;
import com.android.utils.hades.config.UserSwitches;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.business.utils.Utils;
import com.daltedex.tark.sp.api.IEventCollector;
import com.daltedex.tark.sp.api.IFunctionViewProvider;
import com.daltedex.tark.sp.api.ILSCard;
import com.daltedex.tark.sp.api.ILSSs;
import com.daltedex.tark.sp.api.ISettingClickListener;
import com.daltedex.tark.sp.api.ISuggestItemsProvider;
import com.daltedex.tark.sp.api.ITitleS;

import java.util.HashMap;
import java.util.Map;

public class BBaseHadesAssist implements AppConfig {
    @Override
    public boolean debugMode() {
        return bbase.isDebug();
    }

    @Override
    public String getServerUrl() {
        return DavinciHelper.getDomain();
    }

    @Override
    public String getDVCServerUrl() {
        return DavinciHelper.getSspstatUrl();
    }

    @Override
    public boolean isPremium() {
        return bbase.ibc().isVip();
    }

    @Override
    public String getToken() {
        return bbase.getToken();
    }

    @Override
    public String getAppId() {
        return bbase.app().getPackageName();
    }

    @Override
    public int getVersion() {
        return Utils.getVersionCode(bbase.app());
    }

    @Override
    public int getAppLabelRes() {
        return 0;
    }

    @Override
    public String getChannelCode() { return bbase.getChannelCode(); }

    @Override
    public String getRecommendChannelCode() { return bbase.getRecommendChannelCode(); }

    @Override
    public boolean tkOn() {
        // tkOn mirrors the isGoblin flag of the account's init config.
        return bbase.account().getInit().isGoblin();
    }

    @Override
    public boolean canUploadInfo() {
        // Upload is allowed unconditionally.
        return true;
    }
    /**
     * This getter and the provider getters through getLsTitleSetting all return null, so no
     * defaults or providers are supplied.
     */
    @Override
    public SwitchDefaults getDefaultSwitches() {
        return null;
    }

    @Override
    public boolean foregroundAppSense() {
        return false;
    }

    @Override
    public IEventCollector getAppEventCollector() {
        return null;
    }

    @Override
    public ILSCard getAppGuideILSCard() {
        return null;
    }

    @Override
    public String getEditorPackageName() {
        return null;
    }

    @Override
    public String getForegroundApp() {
        return null;
    }

    @Override
    public String getInputType() {
        return null;
    }

    @Override
    public IFunctionViewProvider getLsFunctionViewProvider() {
        return null;
    }

    @Override
    public ISettingClickListener getLsSettingClickListener() {
        return null;
    }

    @Override
    public ILSSs getLsSettings() {
        return null;
    }

    @Override
    public ISuggestItemsProvider getLsSuggestItemsProvider() {
        return null;
    }

    @Override
    public ITitleS getLsTitleSetting() {
        return null;
    }

    @Override
    public void initializeUsage(Context context) {
        // Initialisation goes through bbase.usage(); the passed context is not needed for it.
        bbase.usage().init();
    }

    @Override
    public void recordData(String key, String value) {
        // The four recordData overloads pass key and value unchanged to the matching
        // recordNoFireBase overload.
        bbase.usage().recordNoFireBase(key, value);
    }

    @Override
    public void recordData(String key, int num) {
        bbase.usage().recordNoFireBase(key, num);
    }

    @Override
    public void recordData(String key, boolean value) {
        bbase.usage().recordNoFireBase(key, value);
    }

    @Override
    public void recordData(String key, Map<String, Object> values) {
        bbase.usage().recordNoFireBase(key, values);
    }

    @Override
    public void recordRainbowData(String key, Map<String, Object> values) {
        bbase.usage().recordForRainbow(key, values);
    }


    @Override
    public UserSwitches getUserSwitches() {
        return bbase.hades().getUserSwitches();
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public NotificationChannel getNotificationChannel() {
        // NotificationChannel exists only from API 26, so older devices get null; TargetApi only
        // quiets lint for the guarded code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A new channel object is built on each call, with id and name both "notification" and
            // high importance.
            return new NotificationChannel("notification", "notification", NotificationManager.IMPORTANCE_HIGH);
        }
        return null;
    }

    /**
     * Null until first use; after that they hold the built maps for the life of this object.
     */
    private HashMap<Integer, String> mMediationConfigCache;
    private HashMap<Integer, String> mFunctionConfigCache;

    /**
     * Builds the map once: an optional jr.json asset keyed by the enter material's davinci id,
     * then every entry from bbase.ibc(). putAll runs last, so on a shared key the ibc entry wins;
     * for example, if the enter id is 5 and ibc also maps 5, the ibc string is kept.
     */
    @Override
    public HashMap<Integer, String> getBackupMediationConfigs() {
        if (mMediationConfigCache == null) {
            mMediationConfigCache = new HashMap<>();

            String jrStringFromAssets = null;
            // A missing asset leaves the string null, so no asset entry is added.
            if (Utils.isFileExistsInAssets(bbase.app(), "jr.json")) {
                jrStringFromAssets = Utils.getFromAssets("jr.json");
            }
            if (jrStringFromAssets != null) {
                mMediationConfigCache.put(bbase.account().getMaterial().getEnter().getDavinciId(), jrStringFromAssets);
            }

            if (bbase.ibc() != null) {
                HashMap<Integer, String> ibcMediationConfigMap = bbase.ibc().getBackupMediationConfigs();
                if (ibcMediationConfigMap != null) {
                    mMediationConfigCache.putAll(ibcMediationConfigMap);
                }
            }
        }
        // Returned even when empty; since only the field is tested for null, an empty map is never
        // rebuilt, and later asset or ibc changes are not picked up.
        return mMediationConfigCache;
    }

    @Override
    public HashMap<Integer, String> getBackupFunctionConfigs() {
        // Same caching as the mediation map, but filled only from bbase.ibc().
        if (mFunctionConfigCache == null) {
            mFunctionConfigCache = new HashMap<>();

            if (bbase.ibc() != null) {
                HashMap<Integer, String> ibcFunctionConfigMap = bbase.ibc().getBackupFunctionConfigs();
                if (ibcFunctionConfigMap != null) {
                    mFunctionConfigCache.putAll(ibcFunctionConfigMap);
                }
            }
        }
        return mFunctionConfigCache;
    }
}
