/*
 * Carries a category's outside link across parcels. writeToParcel writes the two strings in the
 * order title, then link. The Parcel constructor reads them back in that same order, and CREATOR
 * calls that constructor when a parcel is unpacked.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An outside page a category points to: the text shown for it and its address.
 */
public class CategoryLink implements Parcelable {
    public String title;
    public String link;

    public CategoryLink() {
    }

    /**
     * The reads must follow writeToParcel's order; swapping them would put the address into title.
     */
    protected CategoryLink(Parcel in) {
        title = in.readString();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryLink> CREATOR = new Creator<CategoryLink>() {
        @Override
        public CategoryLink createFromParcel(Parcel source) {
            return new CategoryLink(source);
        }

        @Override
        public CategoryLink[] newArray(int size) {
            return new CategoryLink[size];
        }
    };
}
