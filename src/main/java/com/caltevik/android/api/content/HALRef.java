/*
 * A HAL object reduced to an id, which can be built from a link map or from a parcel, and which
 * reports that id through getID.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public class HALRef extends HALObject
{
    public String id;

    @Override
    public String getID()
    {
        return id;
    }

    public HALRef()
    {

    }

    public HALRef(Map<String, List<Link>> links)
    {
        super(new HALObject.Initializer(links));
    }

    // Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Parent fields are written first and are also read first in the Parcel constructor, so id
        // must stay last on both sides.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
    }
    private HALRef(Parcel in)
    {
        super(in);

        id = in.readString();
    }
    public static final Parcelable.Creator<HALRef> CREATOR = new Parcelable.Creator<HALRef>()
    {
        public HALRef createFromParcel(Parcel in) { return new HALRef(in); }
        public HALRef[] newArray(int size) {
            return new HALRef[size];
        }
    };
}
