/*
 * Declares one callback that takes an event key and its parameters.
 */
package com.daltedex.tark.yw.api;

import java.util.Map;

/**
 * Sink for the events of the yw bridge.
 */
public interface IUsageDataCollector {
    void recordData(String key, Map<String, Object> params);
}
