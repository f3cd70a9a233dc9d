/*
 * Result of one server fetch. When configUpdated is false for a 304 reply, the other fields are
 * left unset.
 */
package com.daltedex.tark.abtest;

public class ExperimentConfig {
    public boolean configUpdated = true; // 实验设置是否被更新, false表示304无更新
    public String config;
    public String version;
    public long timestamp;
    public int nextRequestInterval = 0;
}
