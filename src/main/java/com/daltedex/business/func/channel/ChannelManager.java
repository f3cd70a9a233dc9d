/*
 * Always reports the fixed "default" channel; both bbase channel codes read it.
 */
package com.daltedex.business.func.channel;

/**
 * Distribution channel of this build.
 */
public class ChannelManager {
    public static final String DEFAULT_CHANNEL = "default";

    public String getChannel() {
        return DEFAULT_CHANNEL;
    }
}
