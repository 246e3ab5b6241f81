/*
 * Represents an image item built from a list of set images. Its display URL and size come from the
 * first image, with a stored URL as the fallback when the set gives none. Index helpers read other
 * members of the set. When the item is a grand round, getWordCount swaps the caption count for the
 * title, description, closing text and per-image captions.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader2;
import unnamed.StringExtKt;

public class ImageSet extends ImageItem {

    public String description;
    private String imageURL;
    public List<SetImage> imageSet;
    public boolean isGrandRound;
    public String closingText;

    @Override
    public String getUrl() {
        SetImage firstImage = getFirstImage();
        String imageUrlFromSet = firstImage != null ? firstImage.getUrl() : null;
        // TextUtils.isEmpty treats null and "" alike, so an empty first-image URL also falls
        // through to imageURL.
        if(!TextUtils.isEmpty(imageUrlFromSet)) {
            return imageUrlFromSet;
        }

        // Set prescanned as empty image so lets see if imageURL is set, if so we use it
        if(!TextUtils.isEmpty(imageURL)) {
            // The raw imageURL is passed through ImageLoader2.imageDisplayPath, while a set image
            // URL is returned as it is.
            return ImageLoader2.imageDisplayPath(imageURL);
        }

        return null;
    }

    private SetImage getFirstImage() {
        if(imageSet != null && !imageSet.isEmpty()) {
            return imageSet.get(0);
        }

        return null;
    }

    @Override
    public int getWidth() {
        SetImage firstImage = getFirstImage();
        // An empty or missing set gives 0 for the width, and getHeight does the same for the
        // height.
        return firstImage != null ? firstImage.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        SetImage firstImage = getFirstImage();
        return firstImage != null ? firstImage.getHeight() : 0;
    }

    private SetImage getImageByIndex(int index) {
        // The size check returns null for an index at or past the end, so callers of the ByIndex
        // methods below must pass an index inside the set.
        if(imageSet != null && !imageSet.isEmpty() && imageSet.size() > index) {
            return imageSet.get(index);
        }

        return null;
    }

    public List<DisplayableImage> getSetAsDisplayableImages() {
        List<DisplayableImage> displayableImageList = new ArrayList<>();
        // imageSet must be non-null here, and the result keeps the set's order.
        for(SetImage image : imageSet) {
            displayableImageList.add(image.getAsDisplayableImage());
        }

        return displayableImageList;
    }

    public ArrayList<String> getSetCaptions() {
        ArrayList<String> captions = new ArrayList<>();
        for(SetImage image : imageSet) {
            captions.add(image.getCaption());
        }

        return captions;
    }

    public String getUrlByIndex(int index) {
        return getImageByIndex(index).getUrl();
    }

    public int getWidthByIndex(int index) {
        return getImageByIndex(index).getWidth();
    }

    public int getHeightByIndex(int index) {
        return getImageByIndex(index).getHeight();
    }

    @Override
    public int getWordCount() {
        int count = super.getWordCount();

        // if this is a single image GR, then add up descriptions.. but it could be a set that is
        // not a GR, and in that case just super count
        if(isGrandRound) {
            // clear out trits of imageitem we want to replace with other stuff
            count -= StringExtKt.countWords(getCaption());

            // Example: super gives 20, the caption has 5 words, the title 3, the description 10,
            // the closing text 2, and two captions have 4 and 6; the result is 20 - 5 + 3 + 10 + 2
            // + 10 = 40.
            count += StringExtKt.countWords(getTitle()) + StringExtKt.countWords(description) + StringExtKt.countWords(closingText);
            for(SetImage image : imageSet) {
                count += StringExtKt.countWords(image.getCaption());
            }
        }

        return count;
    }

    // region Parcelable
    public static final Parcelable.Creator<ContentItem> CREATOR = ContentItemCreator.CREATOR;
    public ImageSet() { }

    /**
     * Fields are read after the parent's, in the same order writeToParcel writes them:
     * description, the set, imageURL, the grand-round flag as 1 or 0, then the closing text.
     */
    public ImageSet(int index, Parcel in) {
        super(index, in);

        description = in.readString();
        imageSet = in.createTypedArrayList(SetImage.CREATOR);
        imageURL = in.readString();
        isGrandRound = in.readInt() == 1;
        closingText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(description);
        dest.writeTypedList(imageSet);
        dest.writeString(imageURL);
        dest.writeInt(isGrandRound ? 1 : 0);
        dest.writeString(closingText);
    }
    // endregion Parcelable

}
