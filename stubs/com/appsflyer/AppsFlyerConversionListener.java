// Stand-in for the AppsFlyer attribution SDK 4.x (not served): records nothing, only logs the calls.
package com.appsflyer;

import java.util.Map;

/** Attribution results; the stand-in never calls them. */
public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
