/*
 * A Parcelable holding a notification type, so it can travel in an intent under
 * NotificationHelper's EXTRA_NOTIFICATION and be rebuilt by CREATOR.
 */
package io.fruitful.aussiecabs.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a push notification to the passenger carries besides its alert text.
 */
public class NotificationPassengerExtra implements Parcelable {

    private final String type;

    public NotificationPassengerExtra(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only type is written, and createFromParcel reads it back in the same order, so any new
        // field must be added to both in matching order.
        dest.writeString(type);
    }

    public static final Creator<NotificationPassengerExtra> CREATOR = new Creator<NotificationPassengerExtra>() {
        @Override
        public NotificationPassengerExtra createFromParcel(Parcel in) {
            return new NotificationPassengerExtra(in.readString());
        }

        @Override
        public NotificationPassengerExtra[] newArray(int size) {
            return new NotificationPassengerExtra[size];
        }
    };
}
