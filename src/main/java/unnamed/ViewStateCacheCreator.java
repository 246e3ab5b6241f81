/*
 * Rebuilds ViewStateCache objects from a parcel, handing this creator to their constructor, and
 * makes the typed arrays that unparcelling needs.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltevik.android.views.ViewStateCache;

public class ViewStateCacheCreator implements Parcelable.Creator<ViewStateCache> {
    @Override public ViewStateCache createFromParcel(Parcel in) {
        return new ViewStateCache(in, this);
    }

    @Override public ViewStateCache[] newArray(int size) {
        return new ViewStateCache[size];
    }
}
