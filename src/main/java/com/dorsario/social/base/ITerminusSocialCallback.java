package com.dorsario.social.base;

import com.dorsario.social.base.model.ITerminusSocialModel;

/**
 * Result of a channel call: onCompile with the result model, or onError with the error code.
 */
public interface ITerminusSocialCallback {
    void onCompile(ITerminusSocialModel model);

    /**
     * JS receives this code as the rejection's code, for example "10006" for an unknown channel.
     */
    void onError(String code, Exception error);
}
