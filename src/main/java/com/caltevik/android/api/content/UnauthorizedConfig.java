/*
 * Parcelable holder for one flag that says whether to show the privacy policy.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

public class UnauthorizedConfig implements Parcelable {

    public boolean showPrivacyPolicy;

    public UnauthorizedConfig(){}
    public UnauthorizedConfig(Parcel in) {
        // The boolean travels as an int, where 1 reads back true and any other value reads false.
        showPrivacyPolicy = in.readInt() == 1;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int written here must match the 1 checked in the Parcel constructor.
        dest.writeInt(showPrivacyPolicy ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UnauthorizedConfig> CREATOR = new Creator<UnauthorizedConfig>() {
        @Override
        public UnauthorizedConfig createFromParcel(Parcel in) {
            return new UnauthorizedConfig(in);
        }

        @Override
        public UnauthorizedConfig[] newArray(int size) {
            return new UnauthorizedConfig[size];
        }
    };
}
