/*
 * Holds the content and styling of a feed card: texts, an image with its size, an action URL,
 * colors and dismiss flags. Its id comes from the FeedObjectBase part. It moves between components
 * as a Parcelable that writes the base state first.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicCardItem extends FeedObjectBase implements Parcelable, IDable
{
    public String title;
    public String subtitle;
    public String body;
    public String buttonText;
    public String imageUrl;
    public String actionUrl;
    public int imageWidth;
    public int imageHeight;
    public boolean dismissable;
    public boolean dismissBackground;
    public String backColor;
    public String textColor;

    public DynamicCardItem()
    {
    }

    /**
     * Delegates to the base-class id, so the card and its feed object share one id.
     */
    @Override
    public String getID()
    {
        return get_id();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.body);
        dest.writeString(this.buttonText);
        dest.writeString(this.imageUrl);
        dest.writeString(this.actionUrl);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        // Booleans go out as single bytes, and the constructor treats any non-zero byte as true.
        dest.writeByte((byte) (this.dismissable ? 1 : 0));
        dest.writeByte((byte) (this.dismissBackground ? 1 : 0));
        dest.writeString(this.backColor);
        dest.writeString(this.textColor);
    }

    /**
     * super(source) must run first to consume the base state; the fields are then read in the
     * order writeToParcel wrote them.
     */
    private DynamicCardItem(Parcel source)
    {
        super(source);
        this.title = source.readString();
        this.subtitle = source.readString();
        this.body = source.readString();
        this.buttonText = source.readString();
        this.imageUrl = source.readString();
        this.actionUrl = source.readString();
        this.imageWidth = source.readInt();
        this.imageHeight = source.readInt();
        this.dismissable = source.readByte() != 0;
        this.dismissBackground = source.readByte() != 0;
        this.backColor = source.readString();
        this.textColor = source.readString();
    }

    public static final Creator<DynamicCardItem> CREATOR = new Creator<DynamicCardItem>()
    {
        public DynamicCardItem createFromParcel(Parcel source)
        {
            return new DynamicCardItem(source);
        }

        public DynamicCardItem[] newArray(int size)
        {
            return new DynamicCardItem[size];
        }
    };
}
