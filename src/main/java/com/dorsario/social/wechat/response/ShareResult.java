package com.dorsario.social.wechat.response;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.dorsario.social.base.model.ITerminusSocialModel;

/**
 * A share WeChat accepted; it carries nothing more.
 */
public class ShareResult implements ITerminusSocialModel {

    @Override
    public WritableMap formatForRCT() {
        // An empty map, so JS resolves with {} rather than with nothing.
        return Arguments.createMap();
    }
}
