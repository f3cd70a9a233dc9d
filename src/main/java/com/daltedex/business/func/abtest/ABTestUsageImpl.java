package com.daltedex.business.func.abtest;

import com.daltedex.business.bbase;
import com.daltedex.tark.abtest.IUsage;

import java.util.Map;

public class ABTestUsageImpl implements IUsage {

    @Override
    public void record(String event, Map<String, Object> values, String page) {
        // The third argument becomes a prefix. Event "show" with page "x_" is recorded as
        // "x_show".
        bbase.usage().record(page + event, values);
    }
}
