/*
 * Parcelable model of a category that holds a list of specialties and a display label kept in a
 * nested Strings holder. The Parcel constructor reads fields in the same order writeToParcel
 * writes them: id, typed specialty list, label, then unique name. Changing the order on one side
 * without the other misreads the parcel.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SpecialtyCategory implements Parcelable {

    public String _id;
    public String uniqueName;
    public List<Specialty> specialties;
    private Strings strings;

    static class Strings {
        String label;

        private Strings() {}
    }

    public SpecialtyCategory() {}

    private SpecialtyCategory(Parcel in) {
        _id = in.readString();
        specialties = in.createTypedArrayList(Specialty.CREATOR);
        // The label has no field of its own on this class, so a fresh holder is made here before
        // the label is read into it.
        strings = new Strings();
        strings.label = in.readString();
        uniqueName = in.readString();
    }

    public String getLabel() {
        return strings.label;
    }

    @Override
    public String toString() {
        // The display text is the label, for example when the object is shown in a list or
        // spinner.
        return getLabel();
    }

    public static final Creator<SpecialtyCategory> CREATOR = new Creator<SpecialtyCategory>() {
        @Override
        public SpecialtyCategory createFromParcel(Parcel in) {
            return new SpecialtyCategory(in);
        }

        @Override
        public SpecialtyCategory[] newArray(int size) {
            return new SpecialtyCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeTypedList(specialties);
        dest.writeString(strings.label);
        dest.writeString(uniqueName);
    }
}
