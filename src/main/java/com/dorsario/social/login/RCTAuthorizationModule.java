/*
 * Exposes social login, logout and channel listing to JavaScript as a React Native module. login
 * and logout look up a channel in the TerminusSocialManager singleton by the "channel" entry of
 * their argument map. They settle the promise from that channel's callback: onCompile resolves
 * with the result's formatForRCT map, and onError rejects with the channel's code. getChannelInfo
 * needs no map and resolves with every channel's info.
 */
package com.dorsario.social.login;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ContextBaseJavaModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.dorsario.social.base.ITerminusSocialCallback;
import com.dorsario.social.base.ITerminusSocialChannel;
import com.dorsario.social.base.TerminusSocialManager;
import com.dorsario.social.base.model.ITerminusSocialModel;
import com.dorsario.social.base.model.TerminusSocialChannelInfo;

import java.util.List;

public class RCTAuthorizationModule extends ContextBaseJavaModule {
    /**
     * The name this module is registered under on the React Native bridge, returned by getName.
     */
    private final String MODULE_NAME = "SocialLoginModule";

    public RCTAuthorizationModule(Context context) {
        super(context);
    }

    @ReactMethod
    public void login(final ReadableMap info, final Promise promise) {

        ITerminusSocialChannel channel = getSocialChannel(info, promise);
        // getSocialChannel has already rejected the promise here, so returning keeps it from being
        // settled twice.
        if (channel == null) {
            return;
        }
        //1.执行调用登录流程
        channel.login(info, new ITerminusSocialCallback() {
            @Override
            public void onCompile(ITerminusSocialModel resultInfo) {
                promise.resolve(resultInfo.formatForRCT());
            }

            @Override
            public void onError(String code, Exception error) {
                promise.reject(code, error);
            }
        });
    }

    @ReactMethod
    public void logout(final ReadableMap info, final Promise promise) {
        ITerminusSocialChannel channel = getSocialChannel(info, promise);
        if (channel == null) {
            return;
        }
        // The WeChat channel in this code answers logout with error 10002 rather than calling
        // onCompile.
        channel.logout(new ITerminusSocialCallback() {
            @Override
            public void onCompile(ITerminusSocialModel terminusSocialModel) {
                promise.resolve(terminusSocialModel.formatForRCT());
            }

            @Override
            public void onError(String code, Exception error) {
                promise.reject(code, error);
            }
        });
    }

    @ReactMethod
    public void getChannelInfo(final Promise promise) {

        // Builds one map per channel, in the order of the manager's list; an empty list resolves
        // with an empty array.
        WritableArray sources = Arguments.createArray();
        List<TerminusSocialChannelInfo> channels = TerminusSocialManager.getInstance().getChannelInfo();
        for (TerminusSocialChannelInfo channelInfo : channels) {
            sources.pushMap(channelInfo.formatForRCT());
        }
        promise.resolve(sources);
    }

    private ITerminusSocialChannel getSocialChannel(final ReadableMap info, final Promise promise) {
        // The name goes to the manager unchanged, e.g. "wechat" for the WeChat channel.
        String channelName = info.getString("channel");
        ITerminusSocialChannel channel = TerminusSocialManager.getInstance().getChannelByName(channelName);

        if (channel == null) {
            // Unknown names reject with code 10006 and a message naming the channel, and the null
            // return tells callers to stop.
            promise.reject("10006", new Throwable(String.format("cannot found channel: %s. please check", channelName)));
            return null;
        }
        return channel;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
