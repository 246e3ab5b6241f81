/*
 * Parcelable HAL resource that holds the ordered list of triage feed keys, one per tab. The
 * superclass state is written first and then the list, matching the order the Parcel constructor
 * reads them back. Static helpers sort feed keys into firehose and alert feeds.
 */
package com.caltevik.android.api.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class TriageTabs extends HALObject {

    public static final String LINK_FIREHOSE = "firehose";
    public static final String LINK_ALERTS = "alerts";
    public static final String LINK_FLAGS = "flags";

    private List<String> feedOrder;

    public TriageTabs() {}

    public TriageTabs(Parcel in) {
        super(in);
        feedOrder = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(feedOrder);
    }

    public static final Creator<TriageTabs> CREATOR = new Creator<TriageTabs>() {
        @Override
        public TriageTabs createFromParcel(Parcel in) {
            return new TriageTabs(in);
        }

        @Override
        public TriageTabs[] newArray(int size) {
            return new TriageTabs[size];
        }
    };

    public int tabCount() {
        return feedOrder.size();
    }

    /**
     * Position must be from 0 to tabCount() - 1, or List.get throws IndexOutOfBoundsException.
     */
    public String getTabKey(int position) {
        return feedOrder.get(position);
    }

    public static boolean isFirehoseFeed(String feedKey) {
        return TextUtils.equals(feedKey, TriageTabs.LINK_FIREHOSE);
    }

    public static boolean isAlertFeed(String feedKey) {
        // Any key other than "firehose" counts as an alert feed, including "flags" and null.
        return !TriageTabs.LINK_FIREHOSE.equals(feedKey);
    }


}
