package com.dorsario.social.wechat.response;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.dorsario.social.base.model.ITerminusSocialModel;

/**
 * Carries the code of WeChat's auth answer, which the app's server exchanges for a token.
 */
public class LoginResult implements ITerminusSocialModel {
    private String code;

    public LoginResult(String code) {
        this.code = code;
    }

    @Override
    public WritableMap formatForRCT() {
        WritableMap data = Arguments.createMap();

        // The only key. A null code is sent to JS as null.
        data.putString("code", code);

        return data;
    }
}
