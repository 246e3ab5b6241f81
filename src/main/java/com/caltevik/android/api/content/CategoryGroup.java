/*
 * Holds a named group of categories with an integer ID and a recommended flag; its only
 * constructor reads from a Parcel, so parceling is the one way shown to create it.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CategoryGroup implements Parcelable, IDable {
    private final int id;
    public final String name;
    public final boolean recommended;
    public final List<Category> categories;

    @Override
    public String getID() {
        // Exposes the integer ID as decimal text, e.g. 42 becomes "42".
        return Integer.toString(id);
    }

    public static final Creator<CategoryGroup> CREATOR = new Creator<CategoryGroup>() {
        public CategoryGroup createFromParcel(Parcel in) {
            return new CategoryGroup(in);
        }

        public CategoryGroup[] newArray(int size) {
            return new CategoryGroup[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.recommended ? 1 : 0);
        // Each Category is written with its own writeToParcel, and the constructor rebuilds the
        // list in the same order through Category.CREATOR.
        dest.writeTypedList(this.categories);
    }

    private CategoryGroup(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.recommended = in.readInt() == 1;
        this.categories = new ArrayList<>();
        in.readTypedList(this.categories, Category.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
