// Stand-in for the door-reader SDK (com.kastle.kastlesdk), which is not served. Its service calls go to the vendor
// server and its reader work to Bluetooth; neither can be reached here, so service calls answer with an error,
// Bluetooth set-up fails and no reader is ever reported. Only the members the app calls.
package com.kastle.kastlesdk.config;

/** How the SDK draws its own notifications. */
public final class KSConfiguration {
    private final int notificationColor;
    private final String notificationContentTitle;
    private final int notificationSmallIconResId;

    private KSConfiguration(Builder builder) {
        this.notificationColor = builder.notificationColor;
        this.notificationContentTitle = builder.notificationContentTitle;
        this.notificationSmallIconResId = builder.notificationSmallIconResId;
    }

    public static final class Builder {
        private int notificationColor;
        private String notificationContentTitle;
        private int notificationSmallIconResId;

        public Builder setNotificationColor(int color) {
            this.notificationColor = color;
            return this;
        }

        public Builder setNotificationContentTitle(String title) {
            this.notificationContentTitle = title;
            return this;
        }

        public Builder setNotificationSmallIconResId(int resId) {
            this.notificationSmallIconResId = resId;
            return this;
        }

        public KSConfiguration build() {
            return new KSConfiguration(this);
        }
    }
}
