/*
 * Contract of the attribution manager bbase registers; initBBaseApp calls init and then activate,
 * and callers invoke the rest.
 */
package com.daltedex.business.func.appsflyer;

/**
 * The AppsFlyer attribution manager.
 */
public interface AppsflyerManager {
    String getAfUrl();

    void setAfUrl(String url);

    void init();

    void doTest();

    void activate();

    void loyalUserRecord();

    void loyalUserRecordReal();

    void loyalUserRecordRealIn30Days();

    void destroy();
}
