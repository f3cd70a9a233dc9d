/*
 * A process-wide singleton, published through bbase.Ext, that passes calls on to the static
 * AppsflyerDataCollect. It runs that class's SDK setup at most once, and it keeps the af URL
 * string that the conversion listener fills in.
 */
package com.daltedex.business.func.appsflyer;

import com.daltedex.business.bbase;

public final class AppsflyerManagerImpl implements AppsflyerManager {

    /**
     * Static, so every caller shares it. It reads "none" until setAfUrl is called, and setAfUrl
     * stores whatever it is given, null included.
     */
    private static String afUrl = "none";
    private static volatile AppsflyerManagerImpl instance;
    private static final Object lock = new Object();

    private static boolean isInitComplete = false;

    private AppsflyerManagerImpl() {

    }

    /**
     * The singleton is created at most once, under double-checked locking, but each call hands it
     * to bbase.Ext again.
     */
    public static void registerInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppsflyerManagerImpl();
                    isInitComplete = false;
                }
            }
        }
        bbase.Ext.setAppsflyerManager(instance);
    }

    @Override
    public String getAfUrl() {
        return afUrl;
    }

    @Override
    public void setAfUrl(String url) {
        afUrl = url;
    }

    @Override
    public void init() {
        // Static guard that no code path resets, so the SDK is set up at most once per process.
        if (isInitComplete) return;
        isInitComplete = true;
        AppsflyerDataCollect.init(bbase.app());
    }

    @Override
    public void doTest() {

    }

    @Override
    public void activate() {
        AppsflyerDataCollect.activate();
    }

    @Override
    public void loyalUserRecord() {
        AppsflyerDataCollect.loyalUserRecord();
    }

    @Override
    public void loyalUserRecordReal() {
        AppsflyerDataCollect.loyalUserRecordReal();
    }

    @Override
    public void loyalUserRecordRealIn30Days() {
        AppsflyerDataCollect.loyalUserRecordRealIn30Days();
    }

    @Override
    public void destroy() {

    }

}
