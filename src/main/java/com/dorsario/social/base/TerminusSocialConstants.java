package com.dorsario.social.base;

import java.util.HashMap;
import java.util.Map;

public class TerminusSocialConstants {
    /**
     * Channel name to the class of its channel, created by TerminusSocialManager.
     */
    public static final Map<String, String> CHANNELS = new HashMap<>();

    static {
        // The key is the channel name JS passes. The value is a fully qualified class name.
        CHANNELS.put("wechat", "com.dorsario.social.wechat.TerminusSocialWechatChannel");
    }
}
