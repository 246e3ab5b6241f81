/*
 * Represents one page of collections that is read from and written to a Parcel: the superclass's
 * fields come first, followed by an embedded block that holds the collection list. isPageEmpty
 * reports a page with no collections, and hasNextPage checks for a link named next.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CollectionFeed extends HALObject implements FeedPage {
    private final Embedded _embedded;

    public CollectionFeed(Parcel in) {
        super(in);
        // Read after the superclass's fields, matching the order in writeToParcel.
        _embedded = in.readParcelable(Embedded.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(_embedded, 0);
    }

    public static final Creator<CollectionFeed> CREATOR = new Creator<CollectionFeed>() {
        @Override
        public CollectionFeed createFromParcel(Parcel in) {
            return new CollectionFeed(in);
        }

        @Override
        public CollectionFeed[] newArray(int size) {
            return new CollectionFeed[size];
        }
    };

    public List<Collection> getCollections() {
        return _embedded.collections;
    }

    @Override
    public boolean isPageEmpty() {
        // True only for an empty list; both the embedded block and its list must be present.
        return _embedded.collections.size() == 0;
    }

    public boolean hasNextPage() {
        return hasLink("next");
    }

    /**
     * Being Parcelable lets the whole list go into the parcel as one nested object, with each
     * Collection rebuilt through Collection.CREATOR.
     */
    static class Embedded implements Parcelable {
        public final List<Collection> collections;

        private Embedded(Parcel in) {
            collections = in.createTypedArrayList(Collection.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(collections);
        }

        public static final Creator<Embedded> CREATOR = new Creator<Embedded>() {
            @Override
            public Embedded createFromParcel(Parcel source) {
                return new Embedded(source);
            }

            @Override
            public Embedded[] newArray(int size) {
                return new Embedded[size];
            }
        };
    }
}
