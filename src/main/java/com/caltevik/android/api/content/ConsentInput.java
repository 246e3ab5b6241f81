/*
 * Holds the values a user enters during the consent flow and carries them between components as a
 * Parcelable. ConsentForm.getConsentBodyWithInput reads the physician name and address from it.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsentInput implements Parcelable
{
    public static final String PARAM_CONSENT_INPUT = "PARAM_CONSENT_INPUT";

    public String physicianName;
    public String physicianAddress;
    public String patientName;
    public String repRelationship;

    public ConsentInput()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes the four strings in field order, and the private Parcel constructor must read them
     * back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.physicianName);
        dest.writeString(this.physicianAddress);
        dest.writeString(this.patientName);
        dest.writeString(this.repRelationship);
    }

    private ConsentInput(Parcel source)
    {
        this.physicianName = source.readString();
        this.physicianAddress = source.readString();
        this.patientName = source.readString();
        this.repRelationship = source.readString();
    }

    public static final Parcelable.Creator<ConsentInput> CREATOR = new Parcelable.Creator<ConsentInput>()
    {
        public ConsentInput createFromParcel(Parcel source)
        {
            return new ConsentInput(source);
        }

        public ConsentInput[] newArray(int size)
        {
            return new ConsentInput[size];
        }
    };

}
