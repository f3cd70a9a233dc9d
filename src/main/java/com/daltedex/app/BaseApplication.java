/*
 * Host Application for the app: after the base class's own start-up it opens the app's shared
 * preferences, then answers the config questions the base class declares. It reports no VIP state,
 * no backup ad or function configs, a fixed notification icon and a build time taken from the
 * package's last update.
 */
package com.daltedex.app;

import android.content.pm.PackageManager;

import com.daltedex.app.base.AbstractBaseApplication;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.prefs.SharedPrefs;
import com.norsadex.digital.timer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The app's base Application: bbase is set up by the super class, then initComponents runs.
 */
public class BaseApplication extends AbstractBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
    }

    /**
     * Opens the app's preferences first (in every process; the main one already opened them
     * through bbase), then subclasses set up their parts.
     */
    protected void initComponents() {
        // A subclass override that skips super.initComponents leaves these prefs unopened.
        SharedPrefs.getInstance().init(this, SharePreUtils.PREFS_NAME);
    }

    @Override
    protected int getNotificationIcon() {
        return R.drawable.ic_notification;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public HashMap<Integer, String> getBackupMediationConfigs() {
        return null;
    }

    @Override
    public HashMap<Integer, String> getBackupFunctionConfigs() {
        return null;
    }

    /**
     * The build carries no build stamp; the date the APK was installed or last updated
     * (yyyyMMdd) stands in for it.
     */
    @Override
    public String targetAppBuildTime() {
        try {
            // lastUpdateTime equals the install time when the app was never updated, so the value
            // moves with each update rather than with each build.
            long time = getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
            return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
        } catch (PackageManager.NameNotFoundException e) {
            // The empty string is the answer when the package's info can't be read.
            return "";
        }
    }
}
