/*
 * Parses a React Native parameter map into public fields that describe one share request, so
 * channel code reads plain Java values instead of the bridge map. The constructor copies each
 * recognised key only when it is present. Absent strings stay null, the images list stays null,
 * withShareTicket stays false and miniprogramType stays 0. shareType then drives both
 * shareContentCheck and isShareWithImage.
 */
package com.dorsario.social.base.model;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

public class TerminusSocialShareModel implements ITerminusSocialModel {

    public String channel;
    public String title;
    public String content;
    public String url;
    public String image;
    public List<String> images;
    /**
     * The three byte-array fields are not read from the params map, so the constructor leaves them
     * null.
     */
    public byte[] bitmap;
    public byte[] imageData;
    public byte[] thumbData;
    public String file;

    public String userName;
    public String path;
    public boolean withShareTicket;
    /**
     * Stays 0 when the map has no miniprogramType key.
     */
    public int miniprogramType = 0;

    public String shareType;

    public String appName;
    public String summary;

    public TerminusSocialShareModel(ReadableMap params) {

        if (params.hasKey("channel")) {
            channel = params.getString("channel");
        }
        if (params.hasKey("title")) {
            title = params.getString("title");
        }
        if (params.hasKey("content")) {
            content = params.getString("content");
        }
        if (params.hasKey("url")) {
            url = params.getString("url");
        }
        if (params.hasKey("image")) {
            image = params.getString("image");
        }
        if (params.hasKey("images")) {
            // A present but null images array leaves images null rather than empty; otherwise each
            // element is read as a string in order, so ["a","b"] becomes a two-item list.
            ReadableArray imageArray = params.getArray("images");
            if (imageArray != null) {
                images = new ArrayList<>();
                for (int i = 0; i < imageArray.size(); i++) {
                    images.add(imageArray.getString(i));
                }
            }
        }

        if (params.hasKey("userName")) {
            userName = params.getString("userName");
        }
        if (params.hasKey("path")) {
            path = params.getString("path");
        }
        if (params.hasKey("withShareTicket")) {
            withShareTicket = params.getBoolean("withShareTicket");
        }
        if (params.hasKey("miniprogramType")) {
            miniprogramType = params.getInt("miniprogramType");
        }
        if (params.hasKey("shareType")) {
            shareType = params.getString("shareType");
        }
        if (params.hasKey("appName")) {
            appName = params.getString("appName");
        }
        if (params.hasKey("summary")) {
            summary = params.getString("summary");
        }
        if (params.hasKey("file")) {
            file = params.getString("file");
        }
    }

    /**
     * True only when shareType is neither null nor empty, so a map without a shareType key fails
     * this check.
     */
    public boolean shareContentCheck() {
        return !TextUtils.isEmpty(shareType);
    }

    /**
     * Returns a new empty map; none of the share fields are copied into it.
     */
    @Override
    public WritableMap formatForRCT() {
        WritableMap map = Arguments.createMap();
        return map;
    }

    /**
     * Compares shareType case-sensitively with three literals; null or any other type, such as
     * gotoMiniProgram, gives false.
     */
    public boolean isShareWithImage() {
        return "image".equals(shareType) || "webpage".equals(shareType) || "miniProgram".equals(shareType);
    }
}
