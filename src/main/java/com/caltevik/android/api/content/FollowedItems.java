/*
 * Collects the ids of followed categories, users and images in three lists that start empty and
 * are parceled as three string lists. Adding through the add methods keeps each list free of
 * repeats.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FollowedItems implements Parcelable {
    public final List<String> categories;
    public final List<String> users;
    public final List<String> images;

    public FollowedItems() {
        categories = new ArrayList<>();
        users = new ArrayList<>();
        images = new ArrayList<>();
    }

    /**
     * contains scans the whole list, so each add costs time in proportion to the list size, and a
     * repeated id is ignored.
     */
    public void addImage(String imageID) {
        if (!images.contains(imageID)) {
            images.add(imageID);
        }
    }

    public void addCategory(String categoryName) {
        if (!categories.contains(categoryName)) {
            categories.add(categoryName);
        }
    }

    public void addUser(String userID) {
        if (!users.contains(userID)) {
            users.add(userID);
        }
    }

    // region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order categories, users, images must match the Parcel constructor.
        dest.writeStringList(categories);
        dest.writeStringList(users);
        dest.writeStringList(images);
    }

    private FollowedItems(Parcel in) {
        categories = in.createStringArrayList();
        users = in.createStringArrayList();
        images = in.createStringArrayList();
    }

    public static final Parcelable.Creator<FollowedItems> CREATOR = new Parcelable.Creator<FollowedItems>() {
        public FollowedItems createFromParcel(Parcel in) {
            return new FollowedItems(in);
        }

        public FollowedItems[] newArray(int size) {
            return new FollowedItems[size];
        }
    };

    // endregion Parcelable
}
