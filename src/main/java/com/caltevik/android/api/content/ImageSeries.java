/*
 * Defines a case made of one image series, parcelled after the fields of ImageItem. writeToParcel
 * lets the parent write first and then adds the path, width and height. The (index, Parcel)
 * constructor lets the parent read its part and then reads these three fields in the same order.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Case made of one image series: imageSeries is the path the series file is loaded from.
 */
public class ImageSeries extends ImageItem {

    public String imageSeries;
    public int width;
    public int height;

    /**
     * The series path doubles as the item's URL, so code that loads an item through getUrl gets
     * the series file.
     */
    @Override
    public String getUrl() {
        return imageSeries;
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
    public ImageSeries() { }

    public ImageSeries(int index, Parcel in) {
        super(index, in);
        imageSeries = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(imageSeries);
        dest.writeInt(width);
        dest.writeInt(height);
    }
    // endregion Parcelable
}
