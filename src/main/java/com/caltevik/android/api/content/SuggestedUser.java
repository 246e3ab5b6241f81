/*
 * Holds profile data suggested from a Doximity account (specialty, email, suggested username and
 * the account's token and IDs) and passes it through a Parcel. getDoximityProfile pulls the
 * account credentials out as a separate DoximityProfile.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Profile data suggested from a Doximity account.
 *
 */
public class SuggestedUser implements Parcelable {

    public String specialty;
    public String specialtyCategory;

    public String email;
    public String suggested_username;


    public String doximityAccessToken;
    public long doximityID;
    public long doximityAccountID;


    /**
     * Used when the fields are filled in directly, as AuthOrSuggestedUser does.
     */
    public SuggestedUser() {
    }

    /**
     * Reads five strings and then two longs, in the same order writeToParcel writes them. Any
     * change must be mirrored on both sides.
     */
    SuggestedUser( Parcel p ) {
        specialty = p.readString();
        specialtyCategory = p.readString();
        email = p.readString();
        suggested_username = p.readString();
        doximityAccessToken = p.readString();
        doximityID = p.readLong();
        doximityAccountID = p.readLong();
    }

    /**
     * Returns a new object on each call, copying the token and both IDs as they are now.
     */
    public DoximityProfile getDoximityProfile() {
        return new DoximityProfile( doximityAccessToken, doximityID, doximityAccountID );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( specialty );
        dest.writeString( specialtyCategory );
        dest.writeString( email );
        dest.writeString( suggested_username );
        dest.writeString( doximityAccessToken );
        dest.writeLong( doximityID );
        dest.writeLong( doximityAccountID );
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SuggestedUser> CREATOR = new Parcelable.Creator<SuggestedUser>() {
        public SuggestedUser createFromParcel( Parcel p ) {
            return new SuggestedUser( p );
        }

        public SuggestedUser[] newArray( int size ) {
            return new SuggestedUser[size];
        }
    };

}
