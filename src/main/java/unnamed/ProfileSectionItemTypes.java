/*
 * Content list for the profile's content tab that picks a row layout from the item's class. Single
 * images, image sets, image series and text items each get their own layout, and anything else
 * gets -1. Item ids still come from ProfileSectionHeaderSet.
 */
package unnamed;

import com.caltevik.android.api.content.ImageSeries;
import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.SingleImage;
import com.caltevik.android.api.content.TextItem;

class ProfileSectionItemTypes extends ProfileSectionAdapter.ProfileSectionHeaderSet {
    final ProfileSectionAdapter adapter;

    ProfileSectionItemTypes(ProfileSectionAdapter profileSectionAdapter, int layout) {
        // ProfileSectionHeaderSet is a non-static inner class, so its constructor needs the outer
        // adapter given explicitly.
        profileSectionAdapter.super(layout);
        this.adapter = profileSectionAdapter;
    }

    @Override
    public int getItemViewType(int pos) {
        Object item = getItem(pos);
        if (item instanceof SingleImage) {
            return R.layout.content_feed_single_image;
        }
        if (item instanceof ImageSet) {
            return R.layout.content_item_compare;
        }
        if (item instanceof ImageSeries) {
            return R.layout.content_image_series;
        }
        if (item instanceof TextItem) {
            return R.layout.content_feed_text;
        }
        return -1;
    }
}
