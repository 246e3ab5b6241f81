/*
 * A page of notification users under favorites, which counts as empty when that list is null or
 * has no entries.
 */
package com.caltevik.android.api.content;

import java.util.List;

import unnamed.CollectionUtils;

public class NotificationUserList extends HALObject implements FeedPage {

    public List<NotificationUser> favorites;

    @Override
    public boolean isPageEmpty() {
        return CollectionUtils.isNullOrEmpty(favorites);
    }
}
