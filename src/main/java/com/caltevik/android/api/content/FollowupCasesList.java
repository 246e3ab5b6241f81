/*
 * Wraps a page of image cases found under the embedded block of a HAL response. The page counts as
 * empty when the block or its images list is missing or empty.
 */
package com.caltevik.android.api.content;

import java.util.List;

import unnamed.CollectionUtils;

public class FollowupCasesList extends HALObject implements FeedPage {

    public static final String LINK_FOLLOWUP = "followups";

    private Embedded _embedded;
    class Embedded {
        public List<ImageItem> images;

        private Embedded() {}
    }

    public List<ImageItem> getImages() {
        return _embedded.images;
    }

    @Override
    public boolean isPageEmpty() {
        return _embedded == null || CollectionUtils.isNullOrEmpty(_embedded.images);
    }
}
