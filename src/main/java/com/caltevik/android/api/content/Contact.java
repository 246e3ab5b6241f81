/*
 * Models an address-book contact from a HAL response, with optional matched-user data, raw and
 * typed email and phone lists, and an _embedded block holding a user reference and SMS and email
 * invite maps. The getters return null until a setter creates that block, and the setters create
 * it on demand. Contacts sort by full name through a locale-aware Collator, and Data entries sort
 * by type, then value. Parcelling writes the HALObject part first, then these fields in a fixed
 * order that the private constructor reads back the same way.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.Collator;
import java.util.List;
import java.util.Map;

import unnamed.GsonProvider;

public class Contact extends HALObject implements Comparable<Contact>
{
    /**
     * Transient, so Gson skips it. It is not parcelled either and reads back as false.
     */
    public transient boolean isPopulating;
    /**
     * Unlike isPopulating, this flag is parcelled, as the last int written.
     */
    public boolean isPopulated;

    public String id;
    public String address_book_id;
    public String matched_user_id;
    public String matched_username;
    public boolean matched_following;
    public String first;
    public String last;

    public List<String> emails;
    public List<Data> emailData;
    public List<String> phone;
    public List<Data> phoneData;

    /**
     * Stays null until a setter needs it; in that case each getter returns null instead of
     * creating it.
     */
    private Embedded _embedded;

    public HALRef getUserRef()
    {
        if (_embedded != null)
        {
            return _embedded.user;
        }
        return null;
    }

    public void setUserRef(HALRef user)
    {
        if (_embedded == null)
        {
            _embedded = new Embedded();
        }
        _embedded.user = user;
    }

    public Map<String, String> getSMSInvite()
    {
        if (_embedded != null)
        {
            return _embedded.sms_invite;
        }
        return null;
    }

    public void setSMSInvite(Map<String, String> invite)
    {
        if (_embedded == null)
        {
            _embedded = new Embedded();
        }
        _embedded.sms_invite = invite;
    }

    public Map<String, String> getEmailInvite()
    {
        if (_embedded != null)
        {
            return _embedded.email_invite;
        }
        return null;
    }

    public void setEmailInvite(Map<String, String> invite)
    {
        if (_embedded == null)
        {
            _embedded = new Embedded();
        }
        _embedded.email_invite = invite;
    }

    /**
     * True only when address_book_id has a slash, the text after the last slash parses as a long,
     * and the text before it is non-empty. For example, "book/42" passes, "/42" fails on the empty
     * prefix, "book/x" and "book/" fail the parse, and "book" fails for lack of a slash.
     */
    public boolean hasValidId()
    {
        int slashIndex = address_book_id.lastIndexOf('/');
        if (slashIndex >= 0)
        {

            try
            {
                Long.parseLong(address_book_id.substring(slashIndex + 1));
            } catch (NumberFormatException e)
            {
                return false;
            }
            return !TextUtils.isEmpty(address_book_id.substring(0, slashIndex));
        }
        return false;
    }

    public Contact()
    {
    }

    @Override
    public String toString()
    {
        // Prints the contact as Gson JSON, which leaves out the transient isPopulating.
        return GsonProvider.getGson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The HALObject state comes first so the Parcel constructor can hand the same Parcel to
        // super before reading these fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.address_book_id);
        dest.writeString(this.matched_user_id);
        dest.writeString(this.matched_username);
        dest.writeInt(this.matched_following ? 1 : 0);
        dest.writeString(this.first);
        dest.writeString(this.last);
        dest.writeParcelable(this._embedded, flags);
        dest.writeStringList(this.emails);
        dest.writeTypedList(this.emailData);
        dest.writeStringList(this.phone);
        dest.writeTypedList(this.phoneData);
        dest.writeInt(this.isPopulated ? 1 : 0);
    }

    private Contact(Parcel source)
    {
        super(source);
        this.id = source.readString();
        this.address_book_id = source.readString();
        this.matched_user_id = source.readString();
        this.matched_username = source.readString();
        this.matched_following = source.readInt() == 1;
        this.first = source.readString();
        this.last = source.readString();
        this._embedded = source.readParcelable(Embedded.class.getClassLoader());
        this.emails = source.createStringArrayList();
        this.emailData = source.createTypedArrayList(Data.CREATOR);
        this.phone = source.createStringArrayList();
        this.phoneData = source.createTypedArrayList(Data.CREATOR);
        this.isPopulated = source.readInt() == 1;
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>()
    {
        @Override
        public Contact createFromParcel(Parcel source)
        {
            return new Contact(source);
        }

        @Override
        public Contact[] newArray(int size)
        {
            return new Contact[size];
        }
    };

    /**
     * Parcelling covers user alone; the two invite maps are neither written nor read.
     */
    static class Embedded implements Parcelable
    {
        HALRef user;
        Map<String, String> sms_invite;
        Map<String, String> email_invite;

        public Embedded()
        {
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeParcelable(this.user, flags);
        }

        protected Embedded(Parcel in)
        {
            this.user = in.readParcelable(HALRef.class.getClassLoader());
        }

        public static final Creator<Embedded> CREATOR = new Creator<Embedded>()
        {
            @Override
            public Embedded createFromParcel(Parcel source)
            {
                return new Embedded(source);
            }

            @Override
            public Embedded[] newArray(int size)
            {
                return new Embedded[size];
            }
        };
    }

    /**
     * One email or phone entry: the value as given, its type label and a normalized form. All
     * three are final and are parcelled in that order.
     */
    public static class Data implements Parcelable, Comparable<Data>
    {
        public final String data;
        public final String type;
        public final String normalizedData;

        public Data(String data, String type, String normalizedData)
        {
            this.data = data;
            this.type = type;
            this.normalizedData = normalizedData;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.data);
            dest.writeString(this.type);
            dest.writeString(this.normalizedData);
        }

        protected Data(Parcel in)
        {
            this.data = in.readString();
            this.type = in.readString();
            this.normalizedData = in.readString();
        }

        public static final Creator<Data> CREATOR = new Creator<Data>()
        {
            @Override
            public Data createFromParcel(Parcel source)
            {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size)
            {
                return new Data[size];
            }
        };

        /**
         * Orders by the lowercased concatenation of type and value, so type dominates. For
         * example, ("home", "b@x") gives "homeb@x", which sorts before ("work", "a@x") giving
         * "worka@x".
         */
        @Override
        public int compareTo(Data another)
        {
            String typeAndData = (type + data).toLowerCase();
            String anotherTypeAndData = (another.type + another.data).toLowerCase();
            return typeAndData.compareTo(anotherTypeAndData);
        }
    }

    /**
     * Compares the lowercased "first last" with outer spaces trimmed, using the default-locale
     * Collator instead of plain String order. For example, first "Ann" and last "Lee" become "ann
     * lee".
     */
    @Override
    public int compareTo(Contact another)
    {
        String name = (first + " " + last).trim().toLowerCase();
        String anotherName = (another.first + " " + another.last).trim().toLowerCase();
        return Collator.getInstance().compare(name, anotherName);
    }

    public static final String LINK_SMS_INVITE = "sms_invite";
    public static final String LINK_EMAIL_INVITE = "email_invite";
    public static final String LINK_AVATAR = "avatar";
}
