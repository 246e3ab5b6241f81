/*
 * Models a followable category with an ID, type, name, an optional image link and an embedded page
 * of images. It is read from JSON with two follow flags that are merged when read and set together
 * when written. As a Parcelable it carries neither the embedded images nor the transient
 * doingFollow flag. Equality and hash code depend only on the ID.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

import unnamed.CollectionUtils;

public class Category extends HALObject implements Parcelable, FeedPage, IDable {
    // link key for the category image
    public static final String LINK_IMAGE_SOURCE = "imageSource";

    private static final String ANATOMY = "Anatomy";

    public String type;
    public String subType;
    public String name;
    private String _id;
    public CategoryLink categoryLink;
    /**
     * following and isFollowing are separate fields, and either one being true makes the category
     * followed.
     */
    private boolean following;
    private boolean isFollowing;
    /**
     * Not written to the parcel, so a Category read back from one has no embedded images and
     * isPageEmpty returns true.
     */
    private Embedded _embedded;

    public transient boolean doingFollow;

    public Category() {
    }

    public Category(String id) {
        this._id = id;
    }

    /**
     * Reads the superclass's fields first, then its own in the exact order writeToParcel writes
     * them.
     */
    protected Category(Parcel in) {
        super(in);
        this.type = in.readString();
        this.subType = in.readString();
        this.name = in.readString();
        this._id = in.readString();
        this.categoryLink = in.readParcelable(CategoryLink.class.getClassLoader());
        this.following = in.readInt() == 1;
        this.isFollowing = in.readInt() == 1;
    }

    @Override
    public String getID() {
        return _id;
    }

    public boolean isFollowing() {
        return following || isFollowing;
    }

    public void setFollowing(boolean isFollowing) {
        // Sets both flags, so isFollowing no longer depends on which of them was true before.
        following = isFollowing;
        this.isFollowing = isFollowing;
    }

    public List<ImageItem> getImages() {
        return _embedded.images;
    }

    @Override
    public boolean isPageEmpty() {
        return _embedded == null || CollectionUtils.isNullOrEmpty(_embedded.images);
    }

    public boolean isAnatomyCategory() {
        // TextUtils.equals accepts null, so a category with no type is not an anatomy category.
        return TextUtils.equals(type, ANATOMY);
    }

    public String getImageUrl() {
        // Returns null when no imageSource link is present.
        return hasLink(LINK_IMAGE_SOURCE)
                ? getFirstLink(LINK_IMAGE_SOURCE).getHref()
                : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
        dest.writeString(this.subType);
        dest.writeString(this.name);
        dest.writeString(this._id);
        dest.writeParcelable(this.categoryLink, 0);
        dest.writeInt(this.following ? 1 : 0);
        dest.writeInt(this.isFollowing ? 1 : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Category other = (Category) obj;
        // Categories with the same ID are equal even when their names or follow state differ; the
        // getClass check keeps subclasses from equalling a plain Category.
        return getID().equals(other.getID());
    }

    @Override
    public int hashCode() {
        // Hashes only the ID, matching equals.
        return getID().hashCode();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    static class Embedded {
        public List<ImageItem> images;

        private Embedded() {
        }
    }
}
