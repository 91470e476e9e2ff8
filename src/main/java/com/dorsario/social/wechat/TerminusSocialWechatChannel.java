/*
 * Implements the WeChat channel on top of the WeChat Open SDK. It sets up the IWXAPI client,
 * reports whether WeChat is installed, and sends login, share and mini program requests. login,
 * logout and share each run channelCheck first. login and share then store their callback in the
 * single _callback field, which onResp uses when the SDK delivers the reply. Errors use string
 * codes: 10000 for a failed reply, 10001 when WeChat is missing, 10002 for logout, 10003 before
 * init and 10007 when sendReq is refused.
 */
package com.dorsario.social.wechat;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorsario.social.base.ITerminusSocialCallback;
import com.dorsario.social.base.ITerminusSocialChannel;
import com.dorsario.social.base.model.TerminusSocialChannelInfo;
import com.dorsario.social.base.model.TerminusSocialShareModel;
import com.dorsario.social.wechat.response.LoginResult;
import com.dorsario.social.wechat.response.MiniprogramResult;
import com.dorsario.social.wechat.response.ShareResult;
import com.dorsario.social.wechat.share.ShareTools;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 微信社交平台
 */

public class TerminusSocialWechatChannel implements ITerminusSocialChannel, IWXAPIEventHandler {

    /**
     * Request code and result code must both equal 10001 for handleActivityResult to pass the
     * intent to the SDK.
     */
    public static final int REQUEST_CODE = 10001;
    public static final int RESULT_CODE = 10001;
    /**
     * Shared by login and share, so a request started before the previous reply arrives replaces
     * the earlier callback.
     */
    private ITerminusSocialCallback _callback;
    private IWXAPI wxApi;

    @Override
    public void channelInit(Context context) {
        // Reads the app id from the WECHAT_APP_ID string resource, then registers it with the SDK
        // client.
        String appId = context.getResources().getString(R.string.WECHAT_APP_ID);
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
    }

    @Override
    public void channelInit(Context context, String AppId, String AppSecret) {
        channelInit(context, AppId, AppSecret, null);
    }

    @Override
    public void channelInit(Context context, String AppId, String AppSecret, String AppMasterSecret) {
        // Only the app id is used; the secret arguments are never read.
        wxApi = WXAPIFactory.createWXAPI(context, AppId, true);
        wxApi.registerApp(AppId);
    }

    @Override
    public void channelInit(Context context, HashMap<String, String> initInfoMap) {
        // The app id is given under "appId".
        channelInit(context, initInfoMap.get("appId"), null, null);
    }

    @Override
    public TerminusSocialChannelInfo getChannelInfo() {
        TerminusSocialChannelInfo info = new TerminusSocialChannelInfo();
        info.setChannelName("wechat");
        // Without init the four capability flags are not set here; with init, all four follow
        // whether WeChat is installed.
        if(wxApi != null) {
            info.setChannelAppInstall(wxApi.isWXAppInstalled());
            info.setChannelSupport(wxApi.isWXAppInstalled());
            info.setSupportLogin(wxApi.isWXAppInstalled());
            info.setSupportShare(wxApi.isWXAppInstalled());
        }
        info.setSubChannel(Arrays.asList("wechat_circle"));

        return info;
    }

    @Override
    public void login(ReadableMap info, ITerminusSocialCallback callback) {
        if (!channelCheck(callback)) {
            return;
        }

        // Stored before sending so onResp can hand the SendAuth reply's code to this callback as a
        // LoginResult.
        _callback = callback;

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "Social_Wechat_Login";
        wxApi.sendReq(req);
    }

    @Override
    public void logout(ITerminusSocialCallback callback) {
        if (!channelCheck(callback)) {
            return;
        }
        // Once the checks pass, WeChat logout always fails with code 10002.
        callback.onError("10002", new Exception("not support logout"));
    }

    @Override
    public void share(final TerminusSocialShareModel shareModel, ITerminusSocialCallback callback) {
        if (!channelCheck(callback)) {
            return;
        }
        // Stored before the media object is built, because both the build failure path and the
        // later onResp report through this field.
        _callback = callback;


        // 创建分享媒体对象
        ShareTools.createWXShareMediaObject(shareModel, new ShareTools.WXMediaObjectCreateCallback() {
            // For gotoMiniProgram the built message is ignored and a launch request is sent
            // instead; otherwise the message goes to the scene that ShareTools derives from the
            // channel name.
            @Override
            public void onSuccess(WXMediaMessage message) {
                // 打开小程序
                if (shareModel.shareType.equals("gotoMiniProgram")) {
                    gotoMiniProgram(shareModel);
                    return;
                }
                sendShareReq(message, ShareTools.getSceneType(shareModel.channel));
            }

            @Override
            public void onFailed(String code, String msg, Exception e) {
                if (_callback != null) {
                    _callback.onError(code, e);
                }
            }
        });
    }

    private void gotoMiniProgram(TerminusSocialShareModel shareModel) {

        // Copies the mini program fields from the share model; miniprogramType keeps the model's
        // default of 0 when the caller gave none.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = shareModel.userName;
        req.path = shareModel.path;
        req.miniprogramType = shareModel.miniprogramType;

        wxApi.sendReq(req);
    }

    /**
     * Reports 10003 before init and 10001 when WeChat is missing, and returns false so the caller
     * stops without sending.
     */
    private boolean channelCheck(ITerminusSocialCallback callback) {
        if (wxApi == null) {
            callback.onError("10003", new Exception("wechat channel not init"));
            return false;
        }
        if (!wxApi.isWXAppInstalled()) {
            callback.onError("10001", new Exception("wechat app not install"));
            return false;
        }
        return true;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            if (wxApi != null) {
                wxApi.handleIntent(data, this);
                return true;
            }
        }
        return false;
    }

    private void sendShareReq(WXMediaMessage shareMessage, int actionType) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = shareMessage;
        req.scene = actionType;

        // Tags mini program shares with a transaction string; other media types leave it unset.
        if (shareMessage != null
                && shareMessage.mediaObject != null
                && shareMessage.mediaObject instanceof WXMiniProgramObject) {
            req.transaction = "miniProgram"; //用于唯一标示一个请求
        }

        boolean result = wxApi.sendReq(req);
        // sendReq returning false is reported as 10007 at once; otherwise the outcome arrives
        // later through onResp.
        if (!result && _callback != null) {
            _callback.onError("10007", new Exception("argument limit"));
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (_callback == null) {
            return;
        }

        // The do-while(false) block runs once and lets the error branch break out without nesting
        // the success cases.
        do {
            if (resp == null || resp.errCode != 0) {
                // A null reply has no errStr, so a fixed message is used instead.
                Exception e = resp != null ? new Exception(resp.errStr) : new Exception("login failed");
                _callback.onError("10000", e);
                break;
            }

            // Dispatches by reply kind: mini program launches pass extMsg on, login replies pass
            // the authorization code, and share replies carry no data; any other kind calls
            // nothing.
            if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
                String extraData = launchMiniProgramResp.extMsg;
                _callback.onCompile(new MiniprogramResult(extraData));
            } else if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp loginResp = (SendAuth.Resp) resp;
                _callback.onCompile(new LoginResult(loginResp.code));
            } else if (resp instanceof SendMessageToWX.Resp) {
                _callback.onCompile(new ShareResult());
            }
        } while (false);

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }
}
