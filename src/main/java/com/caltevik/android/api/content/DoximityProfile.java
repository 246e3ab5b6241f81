/*
 * Carries the access token and the two numeric IDs of a Doximity account so they can travel
 * through a Parcel. Instances are built directly or from SuggestedUser.getDoximityProfile.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

public class DoximityProfile implements Parcelable {

    public String doximityAccessToken;
    public long doximityID;
    public long doximityAccountID;


    public DoximityProfile(String doximityAccessToken, long doximityID, long doximityAccountID) {
        this.doximityAccessToken = doximityAccessToken;
        this.doximityID = doximityID;
        this.doximityAccountID = doximityAccountID;
    }

    /**
     * Reads in exactly the order writeToParcel writes: one string, then two longs. Changing one
     * side without the other would swap or corrupt the values.
     */
    public DoximityProfile(Parcel in) {
        this.doximityAccessToken = in.readString();
        this.doximityID = in.readLong();
        this.doximityAccountID = in.readLong();
    }


    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DoximityProfile> CREATOR = new Creator<DoximityProfile>() {
        @Override
        public DoximityProfile createFromParcel(Parcel in) {
            return new DoximityProfile(in);
        }

        @Override
        public DoximityProfile[] newArray(int size) {
            return new DoximityProfile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(doximityAccessToken);
        dest.writeLong(doximityID);
        dest.writeLong(doximityAccountID);
    }


}
