/*
 * Holds one answer option of a multiple-choice item: its text, whether it is the answer, whether
 * it is selected, its vote count and its percent share. Its fields are parceled after the parent
 * HAL fields, and id is exposed through IDable.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiChoiceOption extends HALObject implements Parcelable, IDable {

    public String id;
    public String text;
    public boolean isAnswer;
    public boolean isSelected;
    public int voteCount;
    public float percent;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // This order must match the Parcel constructor: id, text, answer flag, selected flag, vote
        // count, percent.
        dest.writeString(id);
        dest.writeString(text);
        dest.writeInt(isAnswer ? 1 : 0);
        dest.writeInt(isSelected ? 1 : 0);
        dest.writeInt(voteCount);
        dest.writeFloat(percent);
    }

    public MultiChoiceOption(){}

    protected MultiChoiceOption(Parcel in) {
        super(in);

        id = in.readString();
        text = in.readString();
        // A flag reads true only for the exact value 1, which is what writeToParcel writes for
        // true.
        isAnswer = in.readInt() == 1;
        isSelected = in.readInt() == 1;
        voteCount = in.readInt();
        percent = in.readFloat();
    }

    public static final Parcelable.Creator<MultiChoiceOption> CREATOR =
            new Parcelable.Creator<MultiChoiceOption>() {
                @Override
                public MultiChoiceOption createFromParcel(Parcel source) {
                    return new MultiChoiceOption(source);
                }

                @Override
                public MultiChoiceOption[] newArray(int size) {
                    return new MultiChoiceOption[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getID() {
        return id;
    }
}
