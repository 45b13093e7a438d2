package io.fruitful.aussiecabs.common.utility;

import android.content.Intent;
import android.os.Parcelable;

/**
 * Reads a push notification that the app hands on in a local intent.
 */
public final class NotificationHelper {

    public static final String EXTRA_NOTIFICATION = "notificationExtra";
    public static final String EXTRA_ALERT = "alert";

    private NotificationHelper() {
    }

    public static Parcelable getNotificationExtraFromLocalIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_NOTIFICATION);
    }

    public static String getAlertMessage(Intent intent) {
        return intent.getStringExtra(EXTRA_ALERT);
    }
}
