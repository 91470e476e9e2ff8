/*
 * Holds each social login and share channel that can be built from
 * TerminusSocialConstants.CHANNELS, keyed by channel name, in a lazily created singleton. Lookups
 * accept either a channel key or a sub-channel name, which is resolved to its owning key through
 * each channel's getChannelInfo. The channelInit overloads look up a channel and forward
 * initialisation to it, returning quietly when no channel matches. handleActivityResult offers an
 * activity result to each channel in turn until one claims it.
 */
package com.dorsario.social.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.common.MapBuilder;
import com.dorsario.social.base.model.TerminusSocialChannelInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TerminusSocialManager {
    private static volatile TerminusSocialManager manager;
    /**
     * Filled once in the constructor and never changed afterwards; channels whose class cannot be
     * created are absent rather than mapped to null.
     */
    private Map<String, ITerminusSocialChannel> channelMap; // 渠道的集合

    private TerminusSocialManager() {
        createChannels();
    }

    public static TerminusSocialManager getInstance() {
        // Double-checked locking on a volatile field, as in AnalyticsManager.
        if (manager == null) {
            synchronized (TerminusSocialManager.class) {
                if (manager == null) {
                    manager = new TerminusSocialManager();
                }
            }
        }
        return manager;
    }

    /**
     * @return void
     * @desc 反射实例化社交渠道【channel:properties】
     */
    private void createChannels() {
        channelMap = MapBuilder.newHashMap();
        for (Map.Entry<String, String> entry : TerminusSocialConstants.CHANNELS.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            // Guards against inserting a key twice, keeping the first channel built for it.
            if (channelMap.containsKey(key)) continue;
            ITerminusSocialChannel channel = createChannelByClassName(val);
            // A failed creation just leaves that channel out, so getChannelByName later returns
            // null for it instead of throwing.
            if (channel != null) channelMap.put(key, channel);
        }
    }

    /**
     * @param val_className
     * @return com.dorsario.social.base.ITerminusSocialChannel
     * @desc 反射实例化
     */
    private ITerminusSocialChannel createChannelByClassName(String val_className) {
        try {
            Class<?> extendClass = Class.forName(val_className);
            Constructor<?> constructor = extendClass.getConstructor();
            return (ITerminusSocialChannel) constructor.newInstance();
        } catch (Throwable e) {
            // Unlike AnalyticsManager, this swallows failures without printing a stack trace, so a
            // channel that cannot be created leaves no log.
            return null;
        }
    }

    /**
     * @desc 初始化所有已创建的通道
     * @param val_ctx:
     * @return void
     */
    public void initExistChannel(Context val_ctx) {

        if (channelMap == null) return;

        for (Map.Entry<String, ITerminusSocialChannel> item : channelMap.entrySet()) {

            ITerminusSocialChannel channel = item.getValue();

            channel.channelInit(val_ctx);
        }
    }

    /**
     * @param channel_name: 渠道名
     * @desc 根据channel返回指定channel
     * @return com.dorsario.social.base.ITerminusSocialChannel
     */
    public ITerminusSocialChannel getChannelByName(String channel_name) {

        if (TextUtils.isEmpty(channel_name)) return null;

        // An exact key match wins over the sub-channel lookup. Example: with key "A" whose
        // sub-channel value contains "A_sub", the name "A_sub" misses the key test, resolves to
        // "A" and returns that channel.
        if (channelMap.containsKey(channel_name))
            return channelMap.get(channel_name);

        String val = getChannelBySubChannelName(channel_name);
        // 查询通道的subChannel
        if (val == null || !channelMap.containsKey(val)) {
            return null;
        }

        return channelMap.get(val);
    }

    /**
     * @param channel_name
     * @desc 根据子渠道名查找所属渠道
     * @return java.lang.String
     */
    public String getChannelBySubChannelName(String channel_name) {
        String channel = null;
        // Returns the key of the first channel, in map iteration order, whose sub-channel value's
        // indexOf finds channel_name. Channels with null info or an empty sub-channel value are
        // skipped, and null comes back when nothing matches.
        for (Map.Entry<String, ITerminusSocialChannel> iterator : channelMap.entrySet()) {

            ITerminusSocialChannel item = iterator.getValue();

            TerminusSocialChannelInfo info = item.getChannelInfo();

            if (info == null || info.getSubChannel().isEmpty())
                continue;

            int index = info.getSubChannel().indexOf(channel_name);

            if (index != -1) {
                channel = iterator.getKey();
                break;
            }
        }
        return channel;
    }

    /**
     * @desc 返回channel配置信息
     * @return java.util.List<com.dorsario.social.base.model.TerminusSocialChannelInfo>
     */
    public List<TerminusSocialChannelInfo> getChannelInfo() {
        List<TerminusSocialChannelInfo> infos = new ArrayList<>();
        for (Map.Entry<String, ITerminusSocialChannel> item : channelMap.entrySet()) {
            ITerminusSocialChannel channel = item.getValue();
            // A channel whose getChannelInfo returns null adds a null element, so the list can
            // contain nulls.
            infos.add(channel.getChannelInfo());
        }
        return infos;
    }

    /**
     * @desc 直接初始化
     * @return void
     */
    public void channelInit(Context val_ctx, String channel_name) {

        // A null context or an unresolvable channel name makes this a no-op.
        if (val_ctx == null) return;

        ITerminusSocialChannel channel = getChannelByName(channel_name);

        if (channel == null) return;

        channel.channelInit(val_ctx);
    }

    /**
     * @desc 2个参数初始化
     * @return void
     */
    public void channelInit(Context val_ctx, String channel_name, String val_p1, String val_p2) {

        if (val_ctx == null) return;

        ITerminusSocialChannel channel = getChannelByName(channel_name);

        if (channel == null) return;

        channel.channelInit(val_ctx, val_p1, val_p2);
    }

    /**
     * @desc 3个参数初始化
     * @return void
     */
    public void channelInit(Context val_ctx, String channel_name, String val_p1, String val_p2, String val_p3) {

        if (val_ctx == null) return;

        ITerminusSocialChannel channel = getChannelByName(channel_name);

        if (channel == null) return;

        channel.channelInit(val_ctx, val_p1, val_p2, val_p3);
    }

    /**
     * @desc Map参数形式初始化
     * @return void
     */
    public void channelInit(Context val_ctx, String channel_name, HashMap<String, String> map) {

        ITerminusSocialChannel channel = getChannelByName(channel_name);

        if (channel == null) return;

        channel.channelInit(val_ctx, map);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The first channel returning true stops the loop, so at most one channel handles a given
        // result; the order in which channels are asked follows the map's iteration order.
        for (Map.Entry<String, ITerminusSocialChannel> iterator : channelMap.entrySet()) {
            ITerminusSocialChannel item = iterator.getValue();
            if (item.handleActivityResult(requestCode, resultCode, data)) return;
        }
    }
}
