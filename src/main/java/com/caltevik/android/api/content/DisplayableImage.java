/*
 * Describes an image to display by URL, pixel size, a JSON metadata string and a GIF flag. It is
 * immutable apart from a cached parse of the metadata, which getMetadata builds on first use. It
 * passes between components as a Parcelable whose field order both sides share.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.GsonProvider;

public class DisplayableImage implements Parcelable {
    private final String url;
    private final int width;
    private final int height;
    private final String metadata;
    /**
     * Cache for getMetadata. It is transient, so Gson skips it, and it is not parcelled, so it is
     * rebuilt after unparcelling.
     */
    private transient ImageMetadata parsedMetaData;
    private final Boolean isGif;

    public DisplayableImage(String url, int width, int height, String metadata, Boolean isGif)
    {
        this.url = url;
        this.width = width;
        this.height = height;
        this.metadata = metadata;
        this.isGif = isGif;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Boolean isGif() {
        return isGif;
    }

    /**
     * Parses once and keeps the result. A null or empty string yields a fresh default
     * ImageMetadata, so callers get an object even when no metadata was sent.
     */
    public ImageMetadata getMetadata() {
        if (parsedMetaData == null) {
            if (metadata != null && !metadata.equals("")) {
                parsedMetaData = GsonProvider.getGson().fromJson(metadata, ImageMetadata.class);
            } else {
                parsedMetaData = new ImageMetadata();
            }
        }
        return parsedMetaData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.metadata);
        // Stored as an int, so it reads back as a plain true or false; an unset flag is false.
        dest.writeInt(Boolean.TRUE.equals(this.isGif) ? 1 : 0);
    }


    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    private DisplayableImage(Parcel source)
    {
        this.url = source.readString();
        this.width = source.readInt();
        this.height = source.readInt();
        this.metadata = source.readString();
        this.isGif = source.readInt() == 1 ? true : false;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<DisplayableImage> CREATOR = new Creator<DisplayableImage>()
    {
        public DisplayableImage createFromParcel(Parcel source)
        {
            return new DisplayableImage(source);
        }

        public DisplayableImage[] newArray(int size)
        {
            return new DisplayableImage[size];
        }
    };
}
