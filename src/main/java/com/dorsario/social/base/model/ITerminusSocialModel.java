package com.dorsario.social.base.model;

import com.facebook.react.bridge.WritableMap;

/**
 * A result that can be handed to JS.
 */
public interface ITerminusSocialModel {
    /**
     * Both implementations shown build a new map on each call.
     */
    WritableMap formatForRCT();
}
