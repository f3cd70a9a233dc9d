package com.daltedex.business.func.abtest;

import com.daltedex.business.bbase;
import com.daltedex.tark.abtest.IUsage;

import java.util.Map;

public class ABTestUsageImpl implements IUsage {

    @Override
    public void record(String event, Map<String, Object> values, String invalidParam) {
        // The third argument becomes a prefix. Event "show" with invalidParam "x_" is recorded as
        // "x_show".
        bbase.usage().record(invalidParam + event, values);
    }
}
