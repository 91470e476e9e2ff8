// Stand-in for the app-update library: the look of the download notification.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Notification;

public class NotificationBuilder {
    private boolean ringtone;
    private int icon = android.R.drawable.stat_sys_download;
    private String ticker;
    private String contentTitle;
    private String contentText;

    public static NotificationBuilder create() {
        return new NotificationBuilder();
    }

    public NotificationBuilder setRingtone(boolean ringtone) {
        this.ringtone = ringtone;
        return this;
    }

    public NotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public NotificationBuilder setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationBuilder setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    public NotificationBuilder setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    void applyTo(Notification.Builder builder) {
        builder.setSmallIcon(icon)
                .setTicker(ticker)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setDefaults(ringtone ? Notification.DEFAULT_SOUND : 0);
    }
}
