package com.dorsario.social;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the WeChat app, which the SDK only reports installed when it is WeChat's own
 * signed app: records the app id registered and the requests sent to WeChat.
 */
@Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
public class ShadowWXApi {
    /**
     * Static. Each test's setUp sets it to true, and individual tests may turn it off.
     */
    public static boolean installed;
    public static String appId;
    public static final List<BaseReq> sent = new ArrayList<>();

    @Implementation
    protected boolean registerApp(String appId) {
        ShadowWXApi.appId = appId;
        // Registration always succeeds here.
        return true;
    }

    @Implementation
    protected boolean isWXAppInstalled() {
        return installed;
    }

    @Implementation
    protected boolean sendReq(BaseReq req) {
        sent.add(req);
        // Records even invalid requests, but returns checkArgs(), so those count as failed sends.
        return req.checkArgs();
    }
}
