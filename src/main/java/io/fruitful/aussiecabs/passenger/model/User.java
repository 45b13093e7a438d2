/*
 * Parcelling writes the whole object as one Gson JSON string and reads it back by parsing that
 * string. Every non-transient instance field therefore makes the round trip without per-field
 * parcel code, and fields added later travel without changes here.
 */
package io.fruitful.aussiecabs.passenger.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * The logged-in passenger; parcelled as its JSON.
 */
public class User implements Parcelable {

    public int id;
    public String accessToken;
    public String displayName;
    /**
     * Boxed, so it can be null when absent from the JSON; isPayment is primitive and falls back to
     * false instead.
     */
    public Boolean isDefault;
    public String email;
    public boolean isPayment;
    public String paymentCode;
    public String emergencyNumber;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            // Builds a fresh User from the JSON written by writeToParcel; Gson returns null if the
            // string read is null.
            return new Gson().fromJson(in.readString(), User.class);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
