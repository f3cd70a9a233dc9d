/*
 * Wraps the A/B test library as a process-wide singleton that registerInstance publishes through
 * bbase.Ext. init runs only when the account configuration enables A/B tests, and it runs at most
 * once. It registers a broadcast receiver for the update action, starts the library with the usage
 * and utility adapters, and creates the main-thread handler and the listener list. When a matching
 * broadcast arrives, listeners are notified on the main thread five seconds later. Rule lookups
 * build anonymous ExperimentMethod objects: the library calls nonTestMethod to get the caller's
 * default or testMethod to read the experiment map. Listeners can only be added after init, and
 * destroy undoes the receiver registration and the listeners.
 */
package com.daltedex.business.func.abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.business.bbase;
import com.daltedex.tark.abtest.ABTest;
import com.daltedex.tark.abtest.ExperimentAttribute;
import com.daltedex.tark.abtest.ExperimentMethod;
import com.daltedex.tark.abtest.TextSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AbtestManagerImpl implements AbtestManager {

    /**
     * volatile lets the unsynchronized first null check in registerInstance see a fully built
     * instance (double-checked locking).
     */
    private static volatile AbtestManagerImpl instance;
    private static final Object lock = new Object();

    private Handler mHandler;
    private List<OnABTestConfigUpdateListener> mUpdateListeners;
    /**
     * Static and reset only when the first instance is created, so the body of init runs at most
     * once per process, even across destroy.
     */
    private static boolean isInitComplete = false;

    private AbtestManagerImpl() {

    }

    /**
     * The singleton is created at most once, but each call hands it to bbase.Ext again.
     */
    public static void registerInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AbtestManagerImpl();
                    isInitComplete = false;
                }
            }
        }
        bbase.Ext.setAbtestManager(instance);
    }

    @Override
    public void create() {

    }

    @Override
    public void init() {
        // When A/B tests are disabled here, mHandler and mUpdateListeners stay null, so adding or
        // removing a listener does nothing.
        if (!bbase.account().getInit().isAbtest()) return;
        if (isInitComplete) return;
        // The flag is set before the work starts, so a second call returns early even while this
        // one is still running.
        isInitComplete = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_AB_TEST_UPDATE);
        mAbTestUpdateReceiver = new ABTestUpdateReceiver();
        bbase.app().registerReceiver(mAbTestUpdateReceiver, intentFilter);
        ABTest.getInstance().initialize(bbase.app(), new ABTestUsageImpl(), new ABTestUtilityImpl());
        // The handler is bound to the main looper, so each listener's onUpdate runs on the main
        // thread, whatever thread delivered the broadcast.
        mHandler = new Handler(Looper.getMainLooper());
        // The list is only ever created here. Listeners offered before init are therefore dropped
        // by the null check in addABTestConfigUpdateListener.
        mUpdateListeners = new ArrayList<>();
    }

    @Override
    public void doTest() {

    }

    private static final String ACTION_AB_TEST_UPDATE = "com.daltedex.abtest.ACTION_UPDATE_AB_TEST";
    private ABTestUpdateReceiver mAbTestUpdateReceiver;

    /**
     * Inner (non-static) class, so it reaches mHandler and mUpdateListeners of the enclosing
     * manager.
     */
    class ABTestUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter already restricts it, and a null
            // intent is ignored.
            if (intent != null && ACTION_AB_TEST_UPDATE.equals(intent.getAction())) {
                // Each broadcast posts its own runnable. Two broadcasts one second apart notify
                // every listener twice, at 5 s and at 6 s after the first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bbase.log("ABTestUpdateReceiver", "onReceive: ABTest Config updated");
                        for (OnABTestConfigUpdateListener listener : mUpdateListeners) {
                            listener.onUpdate();
                        }
                    }
                }, 5 * 1000); // 延迟5秒
            }
        }
    }

    @Override
    public void addABTestConfigUpdateListener(OnABTestConfigUpdateListener listener) {
        // Null listeners are ignored. Nothing stops the same listener being added twice, in which
        // case it is called twice per update.
        if (listener != null && mUpdateListeners != null) {
            mUpdateListeners.add(listener);
        }
    }

    @Override
    public void removeABTestConfigUpdateListener(OnABTestConfigUpdateListener listener) {
        if (listener != null && mUpdateListeners != null) {
            mUpdateListeners.remove(listener);
        }
    }

    @Override
    public <T> T getSingleRule(final String caseName, final ExperimentAttribute attribute, final T defaultValue) {
        // Runs before the library is called, so a wrong type fails fast even when the user is not
        // in the experiment.
        checkDefaultValueType(defaultValue);
        // The library picks the branch: outside the test the default comes back, inside it the
        // value is read by attribute.name. With attribute "color" and default "red", a test map
        // without "color" yields null, not "red". The cast to T is unchecked.
        return (T)ABTest.getInstance().callTestMethod(caseName, new ExperimentMethod() {
            @Override
            public Object nonTestMethod(Object... args) {
                return defaultValue;
            }

            @Override
            public Object testMethod(Map<String, Object> map, Object... args) {
                return map.get(attribute.name);
            }

            @Override
            public List<ExperimentAttribute> getTestedAttributes() {
                // A new single-element list is built on each call to getTestedAttributes.
                final List<ExperimentAttribute> attributes = new ArrayList<>();
                attributes.add(attribute);
                return attributes;
            }
        });
    }

    /**
     * Only Integer, Long, Boolean, String and TextSize are accepted. null also fails, because
     * instanceof is false for null, so a null default throws IllegalArgumentException.
     */
    private <T> void checkDefaultValueType(T defaultValue) {
        if (!(defaultValue instanceof Integer)
                && !(defaultValue instanceof Long)
                && !(defaultValue instanceof Boolean)
                && !(defaultValue instanceof String)
                && !(defaultValue instanceof TextSize)) {
            throw new IllegalArgumentException("The default value must be the type of following: " +
                    "Integer, Long, Boolean, String, TextSize.");
        }
    }

    @Override
    public Map<String, Object> getMultiRules(final String caseName, final List<ExperimentAttribute> attributes, final Map<String, Object> defaultValue) {
        // Unlike getSingleRule, the default map is not type-checked. Inside the test, the whole
        // map the library passes is returned unfiltered. Outside it, the caller's own defaultValue
        // instance is returned.
        return (Map<String, Object>) ABTest.getInstance().callTestMethod(caseName, new ExperimentMethod() {
            @Override
            public Object nonTestMethod(Object... args) {
                return defaultValue;
            }

            @Override
            public List<ExperimentAttribute> getTestedAttributes() {
                return attributes;
            }

            @Override
            public Object testMethod(Map<String, Object> map, Object... args) {
                return map;
            }
        });
    }

    /**
     * The library's return value is discarded, so the ExperimentMethod passed in must act through
     * side effects.
     */
    @Override
    public void callTestMethod(String caseName, ExperimentMethod experimentMethod, Object... args) {
        ABTest.getInstance().callTestMethod(caseName, experimentMethod, args);
    }

    @Override
    public void forceUpdate() {
        ABTest.getInstance().forceUpdate();
    }

    @Override
    public void destroy() {
        // The null checks let destroy run safely when init returned early and created nothing.
        if (mAbTestUpdateReceiver != null) {
            bbase.app().unregisterReceiver(mAbTestUpdateReceiver);
        }
        if (mUpdateListeners != null) {
            // clear leaves the list non-null, so listeners can still be added after destroy.
            mUpdateListeners.clear();
        }
    }
}
