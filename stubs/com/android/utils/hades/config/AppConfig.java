// Stand-in for the Hades ad SDK (not served): its config types; HadesSdk starts a plain local mediation.
package com.android.utils.hades.config;

import android.app.NotificationChannel;
import android.content.Context;

import com.daltedex.tark.sp.api.IEventCollector;
import com.daltedex.tark.sp.api.IFunctionViewProvider;
import com.daltedex.tark.sp.api.ILSCard;
import com.daltedex.tark.sp.api.ILSSs;
import com.daltedex.tark.sp.api.ISettingClickListener;
import com.daltedex.tark.sp.api.ISuggestItemsProvider;
import com.daltedex.tark.sp.api.ITitleS;

import java.util.HashMap;
import java.util.Map;

/** What the host app tells the SDK about itself. */
public interface AppConfig {
    boolean debugMode();

    String getServerUrl();

    String getDVCServerUrl();

    boolean isPremium();

    String getToken();

    String getAppId();

    int getVersion();

    int getAppLabelRes();

    String getChannelCode();

    String getRecommendChannelCode();

    boolean tkOn();

    boolean canUploadInfo();

    SwitchDefaults getDefaultSwitches();

    boolean foregroundAppSense();

    IEventCollector getAppEventCollector();

    ILSCard getAppGuideILSCard();

    String getEditorPackageName();

    String getForegroundApp();

    String getInputType();

    IFunctionViewProvider getLsFunctionViewProvider();

    ISettingClickListener getLsSettingClickListener();

    ILSSs getLsSettings();

    ISuggestItemsProvider getLsSuggestItemsProvider();

    ITitleS getLsTitleSetting();

    void initializeUsage(Context context);

    void recordData(String key, String value);

    void recordData(String key, int num);

    void recordData(String key, boolean value);

    void recordData(String key, Map<String, Object> values);

    void recordRainbowData(String key, Map<String, Object> values);

    UserSwitches getUserSwitches();

    NotificationChannel getNotificationChannel();

    HashMap<Integer, String> getBackupMediationConfigs();

    HashMap<Integer, String> getBackupFunctionConfigs();
}
