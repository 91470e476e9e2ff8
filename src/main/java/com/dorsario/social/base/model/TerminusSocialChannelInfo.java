/*
 * A mutable description of one channel, filled in through setters and then turned into a JS map by
 * formatForRCT. Until a setter is called, the flags are false and the name is null.
 */
package com.dorsario.social.base.model;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

/**
 * What a channel is and can do: its name, whether its app is installed, its support flags and the
 * sub-channels it also answers to.
 */
public class TerminusSocialChannelInfo implements ITerminusSocialModel {
    private String channelName;
    private boolean channelAppInstall;
    private boolean channelSupport;
    private boolean supportLogin;
    private boolean supportShare;
    /**
     * Starts empty and must not be set to null, because formatForRCT iterates it.
     */
    private List<String> subChannel = new ArrayList<>();

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelAppInstall(boolean channelAppInstall) {
        this.channelAppInstall = channelAppInstall;
    }

    public void setChannelSupport(boolean channelSupport) {
        this.channelSupport = channelSupport;
    }

    public void setSupportLogin(boolean supportLogin) {
        this.supportLogin = supportLogin;
    }

    public void setSupportShare(boolean supportShare) {
        this.supportShare = supportShare;
    }

    /**
     * Returns the live list, so sub-channels can be added in place without calling setSubChannel.
     */
    public List<String> getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(List<String> subChannel) {
        this.subChannel = subChannel;
    }

    @Override
    public WritableMap formatForRCT() {
        // Builds a new map on every call. For example, name "wechat", app installed and
        // sub-channel "wechat_circle" give {channelName: "wechat", channelAppInstall: true, ...,
        // subChannel: ["wechat_circle"]}.
        WritableMap map = Arguments.createMap();
        map.putString("channelName", channelName);
        map.putBoolean("channelAppInstall", channelAppInstall);
        map.putBoolean("channelSupport", channelSupport);
        map.putBoolean("supportLogin", supportLogin);
        map.putBoolean("supportShare", supportShare);
        WritableArray subChannels = Arguments.createArray();
        // Copies the names in list order. Later changes to the list do not affect a map that was
        // already returned.
        for (String name : subChannel) {
            subChannels.pushString(name);
        }
        map.putArray("subChannel", subChannels);
        return map;
    }
}
