/*
 * Analytics sink passed to ABTest.initialize. recordData sends it a tag, key-value data and a
 * page.
 */
package com.daltedex.tark.abtest;

import java.util.Map;

public interface IUsage {
    void record(String tag, Map<String, Object> data, String page);
}
