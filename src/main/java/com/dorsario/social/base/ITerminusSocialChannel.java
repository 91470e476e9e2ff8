package com.dorsario.social.base;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReadableMap;
import com.dorsario.social.base.model.TerminusSocialChannelInfo;
import com.dorsario.social.base.model.TerminusSocialShareModel;

import java.util.HashMap;

/**
 * Contract for a social login and share channel. TerminusSocialManager instantiates
 * implementations through a public no-arg constructor.
 */
public interface ITerminusSocialChannel {
    /**
     * @desc 获取渠道信息
     * @return com.dorsario.social.base.model.TerminusSocialChannelInfo
     */
    TerminusSocialChannelInfo getChannelInfo();

    /**
     * @desc 直接初始化
     * @return void
     */
    void channelInit(Context val_ctx);

    /**
     * @desc 2个参数初始化
     * @return void
     */
    void channelInit(Context val_ctx, String val_p1, String val_p2);

    /**
     * @desc 3个参数初始化
     * @return void
     */
    void channelInit(Context val_ctx, String val_p1, String val_p2, String val_p3);

    /**
     * @desc Map参数形式初始化
     * @return void
     */
    void channelInit(Context val_ctx, HashMap<String, String> conf);

    /**
     * @param val_map: 登录参数
     * @param callback: 登录回调
     * @desc 登录
     * @return void
     */
    void login(ReadableMap val_map, ITerminusSocialCallback callback);

    /**
     * @param callback: 登出回调
     * @desc 登出
     * @return void
     */
    void logout(ITerminusSocialCallback callback);

    /**
     * @param shareModel: 分享内容
     * @param callback: 分享回调
     * @desc 分享
     * @return void
     */
    void share(TerminusSocialShareModel shareModel, ITerminusSocialCallback callback);

    /**
     * @desc 处理onActivityResult分发
     * @param requestCode
     * @param resultCode
     * @param data
     * @return boolean 已处理时返回true
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
