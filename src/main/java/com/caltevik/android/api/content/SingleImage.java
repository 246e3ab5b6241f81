/*
 * Represents one image item with its own URL, size and a metadata JSON string that is parsed on
 * first use into ImageMetadata and cached. Fields are parceled after the parent's, and the parsed
 * cache is transient and rebuilt on demand.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.GsonProvider;

public class SingleImage extends ImageItem {

    private String url;
    public String metadata;
    public int width;
    public int height;

    private transient ImageMetadata parsedMetaData;

    /**
     * Synchronized so that concurrent first calls parse only once; null or empty metadata yields
     * an empty ImageMetadata instead of parsing.
     */
    public synchronized ImageMetadata getMetadata() {
        if (parsedMetaData == null) {
            if(metadata != null && !metadata.equals("")) {
                // deserialize into native object
                parsedMetaData = GsonProvider.getGson().fromJson(metadata, ImageMetadata.class);
            } else {
                parsedMetaData = new ImageMetadata();
            }
        }

        return parsedMetaData;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }


    // region Parcelable
    public static final Parcelable.Creator<ContentItem> CREATOR = ContentItemCreator.CREATOR;
    public SingleImage() { }

    public SingleImage(int index, Parcel in) {
        super(index, in);

        url = in.readString();
        metadata = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(url);
        dest.writeString(metadata);
        dest.writeInt(width);
        dest.writeInt(height);
    }
    // endregion Parcelable

        public DisplayableImage getAsDisplayableImage() {
        // Passes the raw metadata string, not the parsed object, with the last flag set to false.
        return new DisplayableImage(getUrl(), getWidth(), getHeight(), metadata, false);
    }

}
