/*
 * Questions the bbase SDK asks its host; initBBaseApp keeps the instance, and bbase.ibc() hands it
 * back.
 */
package com.daltedex.business.config;

import java.util.HashMap;

/**
 * What the host app tells bbase about itself; the Application implements it and hands itself to
 * bbase.Ext.initBBaseApp.
 */
public interface IBConfig {
    boolean isVip();

    /**
     * Davinci id to mediation config JSON used when the server gives none; may be null.
     */
    HashMap<Integer, String> getBackupMediationConfigs();

    HashMap<Integer, String> getBackupFunctionConfigs();

    /**
     * BaseApplication answers with a yyyyMMdd date or an empty string.
     */
    String targetAppBuildTime();
}
