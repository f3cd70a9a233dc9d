/*
 * Declares the A/B testing facade the app calls: lifecycle steps, rule lookups that take a case
 * name, attributes and a fallback, direct experiment calls, a forced refresh, and registration of
 * listeners told when the test configuration changes.
 */
package com.daltedex.business.func.abtest;

import com.daltedex.tark.abtest.ExperimentAttribute;
import com.daltedex.tark.abtest.ExperimentMethod;

import java.util.List;
import java.util.Map;

public interface AbtestManager {

    void create();

    void init();

    void doTest();

    void destroy();

    <T> T getSingleRule(String caseName, ExperimentAttribute attribute, T defaultValue);

    Map<String, Object> getMultiRules(String caseName, List<ExperimentAttribute> attributes, Map<String, Object> map);

    void callTestMethod(String caseName, ExperimentMethod experimentMethod, Object... args);

    void forceUpdate();

    void addABTestConfigUpdateListener(OnABTestConfigUpdateListener listener);

    void removeABTestConfigUpdateListener(OnABTestConfigUpdateListener listener);

    /**
     * onUpdate carries no data, so a listener has to query the rules again to see the new values.
     */
    public interface OnABTestConfigUpdateListener {
        void onUpdate();
    }
}
