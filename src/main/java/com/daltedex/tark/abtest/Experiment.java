/*
 * Builds one experiment from a JSON object. "type" becomes the subject key used by ABTest,
 * "validate_name" the variation, and "rules" is a JSON string whose keys each become an
 * ExperimentValue. getString throws if any of these fields is missing, so no Experiment is created
 * from such an entry.
 */
package com.daltedex.tark.abtest;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Experiment {
    protected String name; // 实验名称
    protected String variation; // 实验变体名称（实验方案的分组）
    protected String subject; // 测试主题
    protected HashMap<String, ExperimentValue> attributes = new HashMap<>();

    protected Experiment(JSONObject json) throws JSONException {
        name = json.getString("name");
        variation = json.getString("validate_name");
        subject = json.getString("type");
        String ruleStr = json.getString("rules");
        JSONObject rules = new JSONObject(ruleStr);
        Iterator<String> keys = rules.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = rules.get(key);
            attributes.put(key, new ExperimentValue(key, value));
        }
    }

    protected ExperimentValue getAttribute(String key) {
        return attributes.get(key);
    }
}
