/*
 * Builds a WeChat WXMediaMessage from a share model and hands it back through a callback rather
 * than a return value. The entry method validates the model, then either builds straight away or
 * first downloads the model's image. The download step writes scaled full-image and thumbnail
 * bytes into the same model before building. The build step picks a message type from shareType
 * and reports failure with code "10007" when the type is unknown or the SDK's argument check
 * fails. getSceneType separately maps a scene name to a WeChat target scene.
 */
package com.dorsario.social.wechat.share;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.dorsario.social.base.model.TerminusSocialShareModel;
import com.dorsario.social.base.utils.DownloadParams;
import com.dorsario.social.base.utils.ImageDownloader;
import com.dorsario.social.base.utils.ImageUtil;

/**
 * 微信分享相关Util
 *
 */
public class ShareTools {

    /**
     * Receives the outcome of createWXShareMediaObject. Every failure this class reports uses
     * error code "10007".
     */
    public interface WXMediaObjectCreateCallback {
        void onFailed(String errorCode, String errorMessage, Exception e);

        void onSuccess(WXMediaMessage wxMediaMessage);
    }

    /**
     * A null model or one that fails shareContentCheck fails at once. isShareWithImage decides
     * whether an image download must happen before building.
     */
    public static void createWXShareMediaObject(TerminusSocialShareModel terminusSocialShareModel, WXMediaObjectCreateCallback callback) {
        if (terminusSocialShareModel == null || !terminusSocialShareModel.shareContentCheck()) {
            callback.onFailed("10007", "share content is null", new Exception("share content is null"));
            return;
        }

        if (!terminusSocialShareModel.isShareWithImage()) {
            createWXMediaObjectByShareType(terminusSocialShareModel, callback);
        } else {
            createBeforeImageDownload(terminusSocialShareModel, callback);
        }
    }

    /**
     * The caller's model is changed in place: imageData and thumbData are overwritten from the
     * same downloaded bytes, scaled with two different factors. Building only starts once the
     * downloader calls onDownloadFinish.
     */
    private static void createBeforeImageDownload(final TerminusSocialShareModel shareContent, final WXMediaObjectCreateCallback callback) {
        DownloadParams params = new DownloadParams();
        params.setDownloadUrl(shareContent.image);
        params.setImageSize(-1.0);
        ImageDownloader downloader = new ImageDownloader(new ImageDownloader.IDownloadListener() {
            @Override
            public void onDownloadFinish(byte[] data) {
                shareContent.imageData = ImageUtil.scaleImage(data, 10.0);
                shareContent.thumbData = ImageUtil.scaleImage(data, 0.032);
                createWXMediaObjectByShareType(shareContent, callback);
            }
        });
        downloader.execute(params);
    }

    /**
     * An unmatched or null shareType leaves message null and ends in onFailed. "gotoMiniProgram"
     * instead succeeds at once with an empty message, skipping the checkArgs validation below.
     */
    private static void createWXMediaObjectByShareType(TerminusSocialShareModel terminusSocialShareModel, WXMediaObjectCreateCallback callback) {
        WXMediaMessage message = null;
        if ("text".equals(terminusSocialShareModel.shareType)) {
            message = createWXTextMessage(terminusSocialShareModel);
        } else if ("image".equals(terminusSocialShareModel.shareType)) {
            message = createWXImageMessage(terminusSocialShareModel);
        } else if ("webpage".equals(terminusSocialShareModel.shareType)) {
            message = createWXWebPageMessage(terminusSocialShareModel);
        } else if ("miniProgram".equals(terminusSocialShareModel.shareType)) {
            message = createWXMiniProgram(terminusSocialShareModel);
        } else if ("gotoMiniProgram".equals(terminusSocialShareModel.shareType)) {
            WXMediaMessage gotoMessage = new WXMediaMessage();
            callback.onSuccess(gotoMessage);
            return;
        }

        // checkArgs is the SDK's own validation of the media object's fields. When it returns
        // false, the share fails here instead of being sent.
        if (message == null || message.mediaObject == null || !message.mediaObject.checkArgs()) {
            callback.onFailed("10007", "share content arguments error", new Exception("share content arguments error"));
            return;
        }

        callback.onSuccess(message);
    }

    /**
     * The model's content fills both the text object's body and the message description.
     */
    private static WXMediaMessage createWXTextMessage(TerminusSocialShareModel terminusSocialShareModel) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = terminusSocialShareModel.content;


        WXMediaMessage message = new WXMediaMessage(textObject);
        message.title = terminusSocialShareModel.title;
        message.description = terminusSocialShareModel.content;
        return message;
    }

    private static WXMediaMessage createWXImageMessage(TerminusSocialShareModel terminusSocialShareModel) {
        WXImageObject imageObject = new WXImageObject();
        // For shares with an image, these bytes are the ones the download step scaled into
        // imageData.
        imageObject.imageData = terminusSocialShareModel.imageData;

        WXMediaMessage message = new WXMediaMessage(imageObject);
        message.title = terminusSocialShareModel.title;
        message.description = terminusSocialShareModel.content;
        return message;
    }

    private static WXMediaMessage createWXWebPageMessage(TerminusSocialShareModel terminusSocialShareModel) {
        WXWebpageObject webPageObject = new WXWebpageObject();
        webPageObject.webpageUrl = terminusSocialShareModel.url;

        WXMediaMessage message = new WXMediaMessage(webPageObject);

        message.title = terminusSocialShareModel.title;
        message.description = terminusSocialShareModel.content;
        // The thumbnail comes from the downloaded image; without a download it is whatever
        // thumbData the model already held.
        message.thumbData = terminusSocialShareModel.thumbData;
        return message;
    }

    private static WXMediaMessage createWXMiniProgram(TerminusSocialShareModel terminusSocialShareModel) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.userName = terminusSocialShareModel.userName;
        miniProgramObject.webpageUrl = terminusSocialShareModel.url;
        miniProgramObject.path = terminusSocialShareModel.path;
        // Share tickets are always turned off, whatever the model holds, and the mini-program type
        // is passed through unchanged.
        miniProgramObject.withShareTicket = false;

        miniProgramObject.miniprogramType = terminusSocialShareModel.miniprogramType;

        WXMediaMessage message = new WXMediaMessage(miniProgramObject);

        message.title = terminusSocialShareModel.title;
        message.description = terminusSocialShareModel.content;
        message.thumbData = terminusSocialShareModel.thumbData;
        return message;
    }

    /**
     * "wechat" maps to the chat session and "wechat_circle" to the timeline. Any other value,
     * including null, falls back to the chat session.
     */
    public static int getSceneType(String scene) {
        if ("wechat".equals(scene)) {
            return SendMessageToWX.Req.WXSceneSession;
        } else if ("wechat_circle".equals(scene)) {
            return SendMessageToWX.Req.WXSceneTimeline;
        }

        return SendMessageToWX.Req.WXSceneSession;
    }
}
