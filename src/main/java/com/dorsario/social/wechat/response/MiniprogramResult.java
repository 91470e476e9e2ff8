/*
 * Wraps a mini-program parameter string and turns it into a React Native map under the single key
 * "parameter".
 */
package com.dorsario.social.wechat.response;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.dorsario.social.base.model.ITerminusSocialModel;

public class MiniprogramResult implements ITerminusSocialModel {
    private String appParameter;

    public MiniprogramResult(String appParameter) {
        this.appParameter = appParameter;
    }

    @Override
    public WritableMap formatForRCT() {
        WritableMap data = Arguments.createMap();

        // JavaScript reads the wrapped value under this key.
        data.putString("parameter",appParameter);

        return data;
    }
}
