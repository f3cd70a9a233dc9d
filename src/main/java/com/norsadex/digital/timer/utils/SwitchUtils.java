/*
 * Reads remote feature switches through the A/B test SDK by describing each experiment's
 * attributes and how to turn them into a value.
 */
package com.norsadex.digital.timer.utils;

import com.daltedex.tark.abtest.ABTest;
import com.daltedex.tark.abtest.ExperimentAttribute;
import com.daltedex.tark.abtest.ExperimentMethod;
import com.daltedex.tark.abtest.ExperimentValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Remote switches, read from the A/B test config.
 */
public class SwitchUtils {

    private static final String SW_115 = "sw_115";
    private static final String ATTR_OPEN = "open";

    /**
     * Switch 115 gates the World Cup entry. It is off unless the A/B config has experiment
     * "sw_115" with boolean attribute "open" set to true.
     */
    public static boolean isSw115Open() {
        Object open = ABTest.getInstance().callTestMethod(SW_115, new ExperimentMethod() {
            @Override
            public List<ExperimentAttribute> getTestedAttributes() {
                List<ExperimentAttribute> attributes = new ArrayList<>();
                // Declares the one attribute, typed boolean, that the SDK is asked to supply for
                // this experiment.
                attributes.add(new ExperimentAttribute(ATTR_OPEN, ExperimentValue.TYPE_BOOL));
                return attributes;
            }

            @Override
            public Object testMethod(Map<String, Object> testedAttributes, Object... parameters) {
                return testedAttributes.get(ATTR_OPEN);
            }

            @Override
            public Object nonTestMethod(Object... parameters) {
                // Value returned when the experiment is not applied, so the switch then reads as
                // off.
                return false;
            }
        });
        // Boolean.TRUE.equals turns null or any non-Boolean result into false instead of throwing
        // on unboxing.
        return Boolean.TRUE.equals(open);
    }
}
