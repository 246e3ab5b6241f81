/*
 * Tree node for descriptors that can travel through an Android Parcel, with child and sibling
 * lists of the same type. Equality and hashing use descriptorID alone, while sorting through
 * compareTo uses descriptorName. So two nodes with the same ID but different names are equal yet
 * do not compare as zero.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DescriptorRelations implements Parcelable, Comparable<DescriptorRelations> {

    public String descriptorID;
    public String descriptorName;
    public List<DescriptorRelations> children;
    public List<DescriptorRelations> siblings;
    public String description;

    public boolean canAdd = true;

    public static final Parcelable.Creator<DescriptorRelations> CREATOR = new Parcelable.Creator<DescriptorRelations>() {
        @Override
        public DescriptorRelations createFromParcel(Parcel in) {
            return new DescriptorRelations(in);
        }

        @Override
        public DescriptorRelations[] newArray(int size) {
            return new DescriptorRelations[size];
        }
    };

    /**
     * Leaves children and siblings null, unlike the two-argument constructor, so callers must
     * create those lists before adding to them.
     */
    @SuppressWarnings("UnusedDeclaration")
    public DescriptorRelations() {
    }

    public DescriptorRelations(String descriptorID, String descriptorName) {
        this.descriptorID = descriptorID;
        this.descriptorName = descriptorName;
        children = new ArrayList<>();
        siblings = new ArrayList<>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: ID, name, children, siblings,
     * canAdd. description is never written, so a rebuilt copy has it null.
     */
    private DescriptorRelations(Parcel in) {
        this.descriptorID = in.readString();
        this.descriptorName = in.readString();
        children = new ArrayList<>();
        in.readTypedList(children, CREATOR);
        siblings = new ArrayList<>();
        in.readTypedList(siblings, CREATOR);
        // canAdd is carried as an int, 1 for true and 0 for false.
        canAdd = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.descriptorID);
        dest.writeString(this.descriptorName);
        dest.writeTypedList(this.children);
        dest.writeTypedList(this.siblings);
        dest.writeInt(this.canAdd ? 1 : 0);
    }

    @Override
    public int hashCode() {
        // Requires a non-null descriptorID; equals accepts two null IDs, but hashing one throws.
        return descriptorID.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DescriptorRelations && TextUtils.equals(descriptorID, ((DescriptorRelations)o).descriptorID);
    }

    @Override
    public int compareTo(DescriptorRelations another) {
        // Both nodes need a non-null descriptorName. The sort is case-sensitive, so "Zeta" sorts
        // before "alpha".
        return descriptorName.compareTo(another.descriptorName);
    }
}
