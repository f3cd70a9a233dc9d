/*
 * Static hub of the SDK: most managers are built when the class loads, while the app, its config
 * and the A/B test, exit-ad and AppsFlyer managers stay null until Ext.initBBaseApp fills them.
 * Those three managers arrive through Ext's setters during their registerInstance calls and are
 * started right after. Helpers round it off: an install token kept in prefs, a debug check from
 * the app's flags, channel codes and log wrappers.
 */
package com.daltedex.business;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.func.abtest.AbtestManager;
import com.daltedex.business.func.abtest.AbtestManagerImpl;
import com.daltedex.business.func.appsflyer.AppsflyerManager;
import com.daltedex.business.func.appsflyer.AppsflyerManagerImpl;
import com.daltedex.business.func.channel.ChannelManager;
import com.daltedex.business.func.gdpr.GDPRManager;
import com.daltedex.business.func.global.GlobalManager;
import com.daltedex.business.func.global.GlobalManagerImpl;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.business.func.hades.HadesManagerImpl;
import com.daltedex.business.func.luckwind.LuckWindManager;
import com.daltedex.business.func.permission.PermissionManager;
import com.daltedex.business.func.push.PushManager;
import com.daltedex.business.func.rate.RateManger;
import com.daltedex.business.func.usage.UsageManager;
import com.daltedex.business.net.okhttp.HttpClient;
import com.daltedex.business.utils.SharePreUtils;

import java.util.UUID;

/**
 * Entry point of the bbase SDK. The Application calls Ext.initBBaseApp first (main process only);
 * the accessors give the SDK's parts.
 */
public final class bbase {
    private static final String TAG = "bbase";
    /**
     * Prefs key of the install token; resetToken writes null under it.
     */
    private static final String KEY_TOKEN = "BBASE_TOKEN";
    private static final String KEY_FIRST_INSTALL_TIME = "FIRST_INSTALL_TIME";

    /**
     * Null before initBBaseApp; app() and anything using it, such as HadesManagerImpl.init, depend
     * on that call having run.
     */
    private static Application sApp;
    private static IBConfig sConfig;
    /**
     * Assigned only through Ext's setters, so abtest(), global() and appsflyer() return null until
     * their registerInstance has run.
     */
    private static AbtestManager sAbtestManager;
    private static GlobalManager sGlobalManager;
    private static AppsflyerManager sAppsflyerManager;

    /**
     * Built with the class, so these accessors never return null, though sHades is only started by
     * initBBaseApp.
     */
    private static final AccountConfig sAccount = new AccountConfig();
    private static final UsageManager sUsage = new UsageManager();
    private static final HadesManager sHades = new HadesManagerImpl();
    private static final RateManger sRate = new RateManger();
    private static final PushManager sPush = new PushManager();
    private static final HttpClient sHttp = new HttpClient();
    private static final PermissionManager sPermission = new PermissionManager();
    private static final GDPRManager sGdpr = new GDPRManager();
    private static final LuckWindManager sLuckWind = new LuckWindManager();
    private static final ChannelManager sChannel = new ChannelManager();

    private bbase() {
    }

    public static Application app() {
        return sApp;
    }

    public static UsageManager usage() {
        return sUsage;
    }

    public static HadesManager hades() {
        return sHades;
    }

    public static GlobalManager global() {
        return sGlobalManager;
    }

    public static IBConfig ibc() {
        return sConfig;
    }

    public static AccountConfig account() {
        return sAccount;
    }

    public static AbtestManager abtest() {
        return sAbtestManager;
    }

    public static AppsflyerManager appsflyer() {
        return sAppsflyerManager;
    }

    public static RateManger rate() {
        return sRate;
    }

    public static PushManager fpush() {
        return sPush;
    }

    public static HttpClient http() {
        return sHttp;
    }

    public static PermissionManager permission() {
        return sPermission;
    }

    public static GDPRManager gdpr() {
        return sGdpr;
    }

    public static LuckWindManager luckwind() {
        return sLuckWind;
    }

    public static ChannelManager channel() {
        return sChannel;
    }

    /**
     * This install's identifier (no account server in this build): a random id made on first use
     * and kept in prefs until resetToken.
     */
    public static synchronized String getToken() {
        // synchronized makes the read-then-write one step, so two threads of the process can't
        // each store a different new token.
        String token = SharePreUtils.getInstance().getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            SharePreUtils.getInstance().putString(KEY_TOKEN, token);
        }
        return token;
    }

    /**
     * Forgets the identifier; the next getToken makes a new one.
     */
    public static synchronized void resetToken() {
        SharePreUtils.getInstance().putString(KEY_TOKEN, null);
    }

    public static boolean isDebug() {
        // Reads the manifest's debuggable flag; false before initBBaseApp because sApp is still
        // null.
        return sApp != null && (sApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getChannelCode() {
        return sChannel.getChannel();
    }

    /**
     * Returns the same channel as getChannelCode.
     */
    public static String getRecommendChannelCode() {
        return sChannel.getChannel();
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void loge(String msg) {
        // Error logs always use the SDK's own tag, while log takes the caller's tag at debug
        // level.
        Log.e(TAG, msg);
    }

    public static final class Ext {
        private Ext() {
        }

        /**
         * Keeps the app and its config, opens the prefs (stamping the first install time once) and
         * starts the ad SDK and the A/B test, exit-ad and AppsFlyer managers. Runs on the main thread
         * (Application.onCreate), which GlobalManagerImpl's handler needs.
         */
        public static void initBBaseApp(Application app, IBConfig config) {
            // sApp must be set before sHades.init, which reads bbase.app().
            sApp = app;
            sConfig = config;
            SharePreUtils prefs = SharePreUtils.getInstance();
            // The prefs must be open before the first-install stamp is read.
            prefs.init(app);
            // Zero means not stamped yet, so the time is written once per install and later starts
            // keep it.
            if (prefs.getLong(KEY_FIRST_INSTALL_TIME, 0L) == 0L) {
                prefs.putLong(KEY_FIRST_INSTALL_TIME, firstInstallTime(app));
            }
            sHades.init();
            // registerInstance must put the manager in place through setAbtestManager before init;
            // sAbtestManager is null until then and the next line would throw
            // NullPointerException.
            AbtestManagerImpl.registerInstance();
            sAbtestManager.init();
            GlobalManagerImpl.registerInstance();
            sGlobalManager.init();
            AppsflyerManagerImpl.registerInstance();
            sAppsflyerManager.init();
            // AppsFlyer is started with activate right after init.
            sAppsflyerManager.activate();
        }

        /**
         * No SDK widgets in this build; reports success at once.
         */
        public static void initBBaseWidgets(OnBBaseInitOKCallBack callBack) {
            // Only initSuccess is ever called; initFail never fires here.
            if (callBack != null) {
                callBack.initSuccess();
            }
        }

        /**
         * The setters live on Ext beside initBBaseApp, so ordinary callers reach only the getters.
         */
        public static void setAbtestManager(AbtestManager manager) {
            sAbtestManager = manager;
        }

        public static void setGlobalManager(GlobalManager manager) {
            sGlobalManager = manager;
        }

        public static void setAppsflyerManager(AppsflyerManager manager) {
            sAppsflyerManager = manager;
        }

        private static long firstInstallTime(Application app) {
            try {
                // firstInstallTime from the package manager; a value of zero or less, or an
                // unreadable package, falls back to the current time.
                long time = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime;
                if (time > 0) {
                    return time;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            return System.currentTimeMillis();
        }
    }

    public interface OnBBaseInitOKCallBack {
        void initSuccess();

        void initFail();
    }
}
