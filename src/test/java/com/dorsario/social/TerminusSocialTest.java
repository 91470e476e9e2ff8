/*
 * Tests TerminusSocialManager, the WeChat channel and RCTAuthorizationModule against ShadowWXApi.
 * Each test starts with WeChat reported as installed and no requests sent. WeChat's answers are
 * simulated by calling wechat.onResp directly. Results arrive through Result for channel calls and
 * through Host.Answer for module promises. Shares run asynchronously, so the share helper waits
 * until the share has either failed or sent a request.
 */
package com.dorsario.social;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dorsario.social.base.ITerminusSocialCallback;
import com.dorsario.social.base.TerminusSocialManager;
import com.dorsario.social.base.model.ITerminusSocialModel;
import com.dorsario.social.base.model.TerminusSocialShareModel;
import com.dorsario.social.login.RCTAuthorizationModule;
import com.dorsario.social.login.RCTAuthorizationPackage;
import com.dorsario.social.wechat.TerminusSocialWechatChannel;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.garrozo.Host;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWXApi.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class TerminusSocialTest {
    private final Host host = new Host();
    private final TerminusSocialManager manager = TerminusSocialManager.getInstance();
    private RCTAuthorizationModule module;
    private TerminusSocialWechatChannel wechat;

    /**
     * Keeps the last success as its formatted map, or the last error code. Both stay null until
     * the channel answers.
     */
    private static class Result implements ITerminusSocialCallback {
        ReadableMap value;
        String code;

        @Override
        public void onCompile(ITerminusSocialModel model) {
            value = model.formatForRCT();
        }

        @Override
        public void onError(String code, Exception error) {
            this.code = code;
        }
    }

    @Before
    public void setUp() {
        // The shadow's state is static, so it is reset before each test.
        ShadowWXApi.installed = true;
        ShadowWXApi.sent.clear();
        // Registers the channels. This is what sets the app id "wechat_app_id" that the first test
        // checks.
        manager.initExistChannel(host.application);
        module = host.module(new RCTAuthorizationPackage());
        wechat = (TerminusSocialWechatChannel) manager.getChannelByName("wechat");
    }

    /**
     * The supplier passed to Host.await returns true once an error code has arrived or a request
     * has been sent, and null before that.
     */
    private Result share(Object... params) throws InterruptedException {
        Result result = new Result();
        // Cleared so that sent.get(0) is this share's request and no earlier one.
        ShadowWXApi.sent.clear();
        wechat.share(new TerminusSocialShareModel(JavaOnlyMap.of(params)), result);
        Host.await(() -> result.code != null || !ShadowWXApi.sent.isEmpty() ? true : null);
        return result;
    }

    /**
     * Random opaque pixels from the fixed seed 1 compress poorly but come out the same on every
     * run. At 150x150 the PNG is larger than 0.032 MB (33554 bytes), which forces the thumbnail to
     * be scaled. The OR with 0xff000000 sets alpha to fully opaque.
     */
    private static byte[] noisyPng(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                bitmap.setPixel(x, y, random.nextInt() | 0xff000000);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void channelsAreFoundByNameOrSubChannel() {
        assertEquals("wechat_app_id", ShadowWXApi.appId);
        // A sub-channel name resolves to its parent channel. Unknown and empty names give null.
        assertSame(wechat, manager.getChannelByName("wechat_circle"));
        assertNull(manager.getChannelByName("qq"));
        assertNull(manager.getChannelByName(""));

        // channelInit registers again with the new app id, either from separate arguments or from
        // a map with an "appId" key.
        manager.channelInit(host.application, "wechat", "wx123", "secret");
        assertEquals("wx123", ShadowWXApi.appId);
        manager.channelInit(host.application, "wechat", new HashMap<>(Map.of("appId", "wx456")));
        assertEquals("wx456", ShadowWXApi.appId);
        // True for request code 10001 with result code 10001 on the initialised channel. False
        // when the result code differs, or on a channel that was never initialised.
        assertTrue(wechat.handleActivityResult(10001, 10001, new Intent()));
        assertFalse(wechat.handleActivityResult(10001, 0, new Intent()));
        assertFalse(new TerminusSocialWechatChannel().handleActivityResult(10001, 10001, new Intent()));
    }

    @Test
    public void channelInfoListsWeChat() {
        Host.Answer answer = new Host.Answer();
        module.getChannelInfo(answer.promise());
        // The promise resolves with an array of channel maps, and WeChat is at index 0.
        ReadableMap info = ((ReadableArray) answer.value).getMap(0);
        assertEquals("wechat", info.getString("channelName"));
        assertTrue(info.getBoolean("channelAppInstall"));
        assertTrue(info.getBoolean("supportShare"));
        assertEquals("wechat_circle", info.getArray("subChannel").getString(0));
    }

    @Test
    public void loginResolvesWithWeChatsCode() {
        Host.Answer answer = new Host.Answer();
        module.login(JavaOnlyMap.of("channel", "wechat"), answer.promise());
        // login sends a SendAuth request with this scope and stays pending until onResp delivers
        // the code.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) ShadowWXApi.sent.get(0)).scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "C1";
        wechat.onResp(resp);
        assertEquals("C1", ((ReadableMap) answer.value).getString("code"));
    }

    @Test
    public void loginErrors() {
        Host.Answer unknown = new Host.Answer();
        module.login(JavaOnlyMap.of("channel", "qq"), unknown.promise());
        // The error codes shown here are: 10006 for an unknown channel, 10003 for a channel that
        // was never initialised, 10000 for a user cancel (with errStr as the message) and 10001
        // when WeChat is not installed.
        assertEquals("10006", unknown.error.getString("code"));

        Result notInit = new Result();
        new TerminusSocialWechatChannel().login(null, notInit);
        assertEquals("10003", notInit.code);

        Host.Answer refused = new Host.Answer();
        module.login(JavaOnlyMap.of("channel", "wechat"), refused.promise());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "cancelled";
        wechat.onResp(resp);
        assertEquals("10000", refused.error.getString("code"));
        assertEquals("cancelled", refused.error.getString("message"));

        ShadowWXApi.installed = false;
        Host.Answer notInstalled = new Host.Answer();
        module.login(JavaOnlyMap.of("channel", "wechat"), notInstalled.promise());
        assertEquals("10001", notInstalled.error.getString("code"));
    }

    @Test
    public void logoutIsNotSupported() {
        Host.Answer answer = new Host.Answer();
        module.logout(JavaOnlyMap.of("channel", "wechat_circle"), answer.promise());
        // wechat_circle resolves to the WeChat channel, which rejects logout with 10002.
        assertEquals("10002", answer.error.getString("code"));
    }

    @Test
    public void textGoesToChatOrTimeline() throws Exception {
        Result result = share("shareType", "text", "content", "hi", "channel", "wechat");
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXApi.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("hi", ((WXTextObject) req.message.mediaObject).text);
        wechat.onResp(new SendMessageToWX.Resp());
        // A successful share resolves with an empty map.
        assertFalse(result.value.keySetIterator().hasNextKey());

        share("shareType", "text", "content", "hi", "channel", "wechat_circle");
        // The "wechat_circle" sub-channel sends the message to the timeline scene instead of a
        // chat session.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) ShadowWXApi.sent.get(0)).scene);
    }

    @Test
    public void imagesAreFetchedAndScaled() throws Exception {
        byte[] png = noisyPng(150);
        MockWebServer server = new MockWebServer();
        // The first request gets the PNG and the second gets 404, so the second share fails with
        // 10007.
        server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
        server.enqueue(new MockResponse().setResponseCode(404));
        String url = server.url("/image.png").toString();

        share("shareType", "image", "image", url);
        // A downloaded image is sent byte for byte as it was fetched.
        assertArrayEquals(png, ((WXImageObject) ((SendMessageToWX.Req) ShadowWXApi.sent.get(0)).message.mediaObject).imageData);
        assertEquals("10007", share("shareType", "image", "image", url).code);
        server.shutdown();

        File file = new File(host.application.getCacheDir(), "image.png");
        Files.write(file.toPath(), png);
        // A "file:/" prefix makes the image load from a local path. The request carries
        // withShareTicket false even though true was passed.
        share("shareType", "miniProgram", "image", "file:/" + file.getPath(), "userName", "gh_1", "path", "/p",
                "url", "https://example.org", "withShareTicket", true);
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXApi.sent.get(0);
        assertEquals("miniProgram", req.transaction);
        assertFalse(((WXMiniProgramObject) req.message.mediaObject).withShareTicket);
        assertTrue(png.length > 0.032 * 1024 * 1024);
        // The same PNG is scaled down to a thumbnail of at most 0.032 MB.
        assertTrue(req.message.thumbData.length <= 0.032 * 1024 * 1024);
    }

    @Test
    public void miniProgramIsOpened() throws Exception {
        // gotoMiniProgram sends a launch request. The extMsg WeChat sends back comes to the caller
        // as "parameter".
        Result result = share("shareType", "gotoMiniProgram", "userName", "gh_1", "path", "/p");
        assertEquals("gh_1", ((WXLaunchMiniProgram.Req) ShadowWXApi.sent.get(0)).userName);
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "back";
        wechat.onResp(resp);
        assertEquals("back", result.value.getString("parameter"));
    }

    @Test
    public void badContentIsRefused() throws Exception {
        // Each of these is refused with 10007: no shareType, an unsupported type, text with no
        // content, and a 600-character title.
        assertEquals("10007", share("content", "no type").code);
        assertEquals("10007", share("shareType", "video").code);
        assertEquals("10007", share("shareType", "text").code);
        assertEquals("10007", share("shareType", "text", "content", "hi", "title", new String(new char[600])).code);
    }
}
