/*
 * Holds the process-wide A/B test state. initialize reads the stored experiment JSON and timing
 * values from ExperimentSettings, queues the JSON for parsing on a background handler, registers a
 * receiver for config broadcasts and schedules a repeating update alarm. Parsed experiments arrive
 * in updateExperiments and are stored in a map keyed by subject, which callTestMethod, the name
 * getters and recordData then read. A server reply goes through notifyNewExperimentConfig, which
 * persists it and broadcasts it inside the package so the receiver can queue it for parsing again.
 * initialize must come first, because recordData and notifyNewExperimentConfig return early until
 * mUsage and mSettings are set.
 */
package com.daltedex.tark.abtest;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ABTest {
    // 实验设置的更新间隔，单位分钟
    public static final int DEFAULT_UPDATE_INTERVAL = 3 * 60;
    // 更新实验设置失败时，下次重试的延迟时间，单位分钟
    public static final int DEFAULT_RETRY_INTERVAL = 60;
    /**
     * Singleton created lazily by getInstance.
     */
    private static ABTest sInst;
    private Context mContext;
    private IUsage mUsage;
    private IUtility mUtility;
    private ExperimentSettings mSettings;
    private ExperimentParseHandler mHandler;
    /**
     * Active experiments keyed by subject. updateExperiments replaces the whole map, and readers
     * go through the synchronized getExperiment.
     */
    private HashMap<String, Experiment> mActivatedExperiments = new HashMap<>();

    private TestConfigReceiver mConfigReceiver;

    /**
     * Version and server timestamp of the last saved config. The updater sends them back as the
     * version and time_stamp query parameters.
     */
    private String mExperimentVersion;
    private long mExperimentTimestamp;
    /**
     * Wall-clock milliseconds of the last update attempt. It is compared with mUpdateInterval,
     * which is in minutes, inside allowUpdate.
     */
    private long mUpdateTimestamp = 0;
    private int mUpdateInterval;

    /**
     * Exclusive upper bound, in seconds, of the random wait ConfigUpdateService takes before
     * fetching.
     */
    private static int sUpdateRandomDelay = 300; // 更新实验设置的随机延迟时间，单位秒
    private ABTest() {
        mExperimentTimestamp = 0;
    }

    public static ABTest getInstance() {
        if (sInst == null) {
            sInst = new ABTest();
        }
        return sInst;
    }

    /**
     * 初始化实验配置，应在所有测试方法调用前调用
     *
     * @param context
     */
    public void initialize(Context context, IUsage usage, IUtility utility) {
        // getExperimentSetting falls back to an empty JSON array, so on first run the parse yields
        // no experiments.
        this.mSettings = new ExperimentSettings(context);
        updateExperimentConfig(mSettings.getExperimentSetting());
        // Restores the values from the previous run, so allowUpdate and the next request go on
        // from where that run stopped.
        mExperimentVersion = mSettings.getExperimentVersion();
        mExperimentTimestamp = mSettings.getExperimentTimestamp();
        mUpdateTimestamp = mSettings.getUpdateTimestamp();
        mUpdateInterval = mSettings.getExperimentUpdateInterval();
        mUsage = usage;
        mUtility = utility;
        // Reuses the same receiver object when initialize is called again.
        if (mConfigReceiver == null) {
            mConfigReceiver = new TestConfigReceiver();
        }
        // Keeps the application context, so the receiver registration and later broadcasts do not
        // depend on the caller's context.
        mContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TestConfigReceiver.ACTION_UPDATE_AB_TEST);
        // From API 33 a flag is required when registering at runtime. RECEIVER_NOT_EXPORTED limits
        // delivery to this app, which matches the package-scoped broadcast sent in
        // notifyNewExperimentConfig.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mConfigReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mConfigReceiver, filter);
        }
        // The alarm only triggers ConfigUpdateService, which checks allowUpdate itself before any
        // fetch.
        ExperimentConfigUpdater.scheduleUpdate(mContext);
    }

    public void forceUpdate() {
        // Runs on a new thread because doUpdate does blocking network I/O. Unlike the alarm path
        // it skips the random wait, but it still respects allowUpdate. It stamps the attempt
        // first, so further calls within the interval are refused.
        new Thread() {
            @Override
            public void run() {
                if (ABTest.getInstance().allowUpdate()) {
                    ABTest.getInstance().setUpdateTimestamp();
                    ConfigUpdateService.doUpdate(mContext);
                }
            }
        }.start();
    }

    /**
     * Synchronized with updateExperiments, so a lookup waits while the map is being rebuilt.
     */
    private synchronized Experiment getExperiment(String subject) {
        return mActivatedExperiments.get(subject);
    }

    /**
     * 调用实验方法
     *
     * @param subject    测试主题
     * @param method     实验方法
     * @param parameters 方法参数
     * @return 方法返回值
     */
    public Object callTestMethod(String subject, ExperimentMethod method, Object... parameters) {
        Experiment experiment = ABTest.getInstance().getExperiment(subject);
        // A subject with no active experiment takes the control path.
        if (experiment == null) {
            return method.nonTestMethod(parameters);
        }
        HashMap<String, Object> attributes = new HashMap<>();
        boolean attributesValid = true;
        // Every tested attribute must exist and convert to its requested type. The first failure
        // falls back to nonTestMethod, so testMethod never receives a partial map. For example, a
        // TYPE_COLOR attribute whose rule value is "blueish" makes Color.parseColor fail, getValue
        // returns null, and nonTestMethod runs.
        for (ExperimentAttribute attribute : method.getTestedAttributes()) {
            ExperimentValue rawValue = experiment.getAttribute(attribute.name);
            if (rawValue == null) {
                attributesValid = false;
                break;
            }
            Object value = rawValue.getValue(attribute.type);
            if (value == null) {
                attributesValid = false;
                break;
            }
            attributes.put(attribute.name, value);
        }
        if (attributesValid) {
            return method.testMethod(attributes, parameters);
        } else {
            return method.nonTestMethod(parameters);
        }
    }

    /**
     * 获取指定主题的实验方案名称
     *
     * @param subject 测试主题
     * @return 实验名称
     */
    public String getExperimentName(String subject) {
        // Returns null when the subject has no active experiment.
        Experiment experiment = getExperiment(subject);
        if (experiment == null) {
            return null;
        }
        return experiment.name;
    }

    /**
     * 获取指定主题的实验变体名称（实验方案的分组）
     *
     * @param subject 测试主题
     * @return 实验变体名称
     */
    public String getVariationName(String subject) {
        // Returns null when the subject has no active experiment.
        Experiment experiment = getExperiment(subject);
        if (experiment == null) {
            return null;
        }
        return experiment.variation;
    }

    /**
     * 记录指定主题的实验数据，一般用于记录单个数值、字符串、布尔值
     *
     * @param tag         tag
     * @param value       数据值
     * @param page        记录信息所在的页面
     * @param experiment  实验主题
     */
    public void recordData(String tag, Object value, String page, String experiment) {
        // The value is wrapped under "single_key". The experiment name and variation are added
        // only when the subject is active; otherwise the event is still recorded without them.
        if (mUsage == null) {
            return;
        }
        Experiment e = getExperiment(experiment);
        if (e != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("single_key", value);
            map.put("experiment_name", e.name);
            map.put("experiment_variation", e.variation);
            mUsage.record(tag, map, page);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("single_key", value);
            mUsage.record(tag, map, page);
        }
    }

    /**
     * 记录指定主题的实验数据
     *
     * @param tag        tag
     * @param data       数据
     * @param page       记录信息所在的页面
     * @param experiment 实验主题
     */
    public void recordData(String tag, Map<String, Object> data, String page, String experiment) {
        // Adds the experiment keys directly to the caller's map, so the map passed in must be
        // mutable.
        if (mUsage == null) {
            return;
        }
        Experiment e = getExperiment(experiment);
        if (e != null) {
            data.put("experiment_name", e.name);
            data.put("experiment_variation", e.variation);
            mUsage.record(tag, data, page);
        } else {
            mUsage.record(tag, data, page);
        }
    }

    protected void recordCarriedOutExperiments() {
        // Runs after each rebuild and records one ON_AB_TEST event per active subject. The subject
        // is used both as the value and as the experiment key, so each event also carries that
        // experiment's name and variation.
        for (String subject : mActivatedExperiments.keySet()) {
            recordData(UsageConst.ON_AB_TEST, subject, UsageConst.AB_TEST, subject);
        }
    }

    protected IUtility getUtility() {
        return mUtility;
    }

    protected void notifyNewExperimentConfig(ExperimentConfig config) {
        if (mSettings == null) {
            return;
        }
        // A null config means the fetch failed. The interval drops to the 60-minute retry value in
        // memory only; the stored interval stays unchanged.
        if (config == null) {
            mUpdateInterval = DEFAULT_RETRY_INTERVAL;
        } else {
            // false marks a 304 reply, which skips saving. In both cases the interval is then
            // re-read from settings at the end of this branch.
            if (config.configUpdated) {
                mSettings.setExperimentSetting(config.config);
                // An empty version or a timestamp of 0 or less keeps the previously saved value.
                if (!TextUtils.isEmpty(config.version)) {
                    setConfigVersion(config.version);
                }
                if (config.timestamp > 0) {
                    setConfigTimestamp(config.timestamp);
                }
                mUpdateInterval = config.nextRequestInterval;
                mSettings.setExperimentUpdateInterval(config.nextRequestInterval);
                if (mContext != null) {
                    // The config reaches the active experiments only through this broadcast and
                    // TestConfigReceiver, so the in-memory map updates asynchronously rather than
                    // here.
                    Intent intent = new Intent(TestConfigReceiver.ACTION_UPDATE_AB_TEST);
                    intent.setPackage(mContext.getPackageName());
                    intent.putExtra(TestConfigReceiver.EXTRA_AB_TEST_CONFIG, config.config);
                    mContext.sendBroadcast(intent);
                }
            }
            // After a 304 this restores the interval saved by the last 200 reply, or 180 minutes
            // if none was ever saved.
            mUpdateInterval = mSettings.getExperimentUpdateInterval();
        }
        // Only the stored timestamp is updated here. The in-memory mUpdateTimestamp was already
        // set by the caller before the fetch.
        mSettings.setUpdateTimestamp(System.currentTimeMillis());
    }

    protected void updateExperimentConfig(String config) {
        // Parsing is queued onto the handler's background thread rather than done on the caller's
        // thread.
        getParseHandler().postConfigParsing(config);
    }

    private void setConfigVersion(String version) {
        mExperimentVersion = version;
        if (mSettings != null) {
            mSettings.setExperimentVersion(version);
        }
    }

    protected String getConfigVersion() {
        return mExperimentVersion;
    }

    private void setConfigTimestamp(long timestamp) {
        mExperimentTimestamp = timestamp;
        if (mSettings != null) {
            mSettings.setExperimentTimestamp(timestamp);
        }
    }

    protected long getConfigTimestamp() {
        return mExperimentTimestamp;
    }

    protected boolean allowUpdate() {
        // True once more than mUpdateInterval minutes have passed. For example, 180 minutes gives
        // 180*60*1000 = 10,800,000 ms, and a timestamp of 0 allows an update at once. The 60L
        // makes the arithmetic use long, so large intervals cannot overflow int.
        return mUpdateTimestamp + mUpdateInterval * 60L * 1000L < System.currentTimeMillis();
    }

    protected void setUpdateTimestamp() {
        mUpdateTimestamp = System.currentTimeMillis();
        if (mSettings != null) {
            mSettings.setUpdateTimestamp(mUpdateTimestamp);
        }
    }

    /**
     * Starts one HandlerThread on first use and reuses its handler for every later parse.
     */
    private ExperimentParseHandler getParseHandler() {
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread("ABTestParseThread");
            thread.start();
            mHandler = new ExperimentParseHandler(thread.getLooper());
        }
        return mHandler;
    }

    /**
     * Clears the map and then refills it. An empty list deactivates every experiment, and for a
     * repeated subject the last entry in the list wins.
     */
    protected synchronized void updateExperiments(List<Experiment> experiments) {
        mActivatedExperiments.clear();
        for (Experiment e : experiments) {
            mActivatedExperiments.put(e.subject, e);
        }
        recordCarriedOutExperiments();
    }

    /**
     * Used as the bound for Random.nextInt in ConfigUpdateService, which throws if the bound is
     * zero or negative.
     */
    protected static int getRandomDelay() {
        return sUpdateRandomDelay;
    }

    /**
     * Must be positive for the same reason, because the Random.nextInt call happens outside the
     * service's try block.
     */
    public static void setRandomUpdateDelay(int delaySeconds) {
        sUpdateRandomDelay = delaySeconds;
    }
}
