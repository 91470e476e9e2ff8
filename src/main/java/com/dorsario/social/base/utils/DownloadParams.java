package com.dorsario.social.base.utils;

/**
 * What ImageDownloader fetches: the url or local path, and the size limit in MB (0 or less: none).
 */
public class DownloadParams {
    public String downloadUrl;
    /**
     * Megabytes as a double, so a fractional limit such as 0.032 can be set.
     */
    public double imageSize;

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setImageSize(double imageSize) {
        this.imageSize = imageSize;
    }
}
