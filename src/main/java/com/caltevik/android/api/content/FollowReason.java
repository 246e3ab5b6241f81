/*
 * Holds one suggestion to follow a user or a category, along with its caption, follow state, user
 * details and verified flag, and carries it across Android parcels. writeToParcel and the private
 * Parcel constructor must keep the same field order, because the parcel stores no field names.
 * getID exposes identifier through IDable.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

public class FollowReason implements Parcelable, IDable {

    public String identifier;
    public String reasonCaption;
    public FollowReasonType reasonType;
    public boolean isFollowing;
    public String username;
    public String specialty;
    public boolean verified;
    /**
     * This flag is not written to the parcel, so it always reads back false after a round trip.
     */
    public transient boolean doingFollow;

    @Override
    public String getID() {
        return identifier;
    }

    // region Parcelable
    // ---------------------------------------------------------------------------------------------

    public enum FollowReasonType {
        FOLLOW_USER,
        FOLLOW_CATEGORY
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(reasonCaption);
        // A null type is written as an empty string, which valueOf rejects in the Parcel
        // constructor, so it reads back as null.
        dest.writeString(reasonType == null ? "" : reasonType.name());
        dest.writeInt(isFollowing ? 1 : 0);
        dest.writeString(username);
        dest.writeString(specialty);
        dest.writeInt(verified ? 1 : 0);
    }

    private FollowReason(Parcel in) {
        identifier = in.readString();
        reasonCaption = in.readString();
        try {
            reasonType = FollowReasonType.valueOf(in.readString());
        } catch(IllegalArgumentException e) {
            reasonType = null;
        }
        // Booleans travel as ints, 1 for true and 0 for false.
        isFollowing = in.readInt() != 0;
        username = in.readString();
        specialty = in.readString();
        verified = in.readInt() == 1;
    }

    public FollowReason() {}

    public static final Parcelable.Creator<FollowReason> CREATOR = new Parcelable.Creator<FollowReason>() {
        public FollowReason createFromParcel(Parcel in) {
            return new FollowReason(in);
        }

        public FollowReason[] newArray(int size) {
            return new FollowReason[size];
        }
    };

    // endregion Parcelable
}
