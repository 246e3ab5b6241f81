/*
 * Wraps a HAL response whose _embedded.feed list carries the feed. isPageEmpty is true when the
 * block or the list is missing, or when the first feed has no items; check it before calling
 * getFeed, which reads the first feed directly.
 */
package com.caltevik.android.api.content;

import java.util.List;

import unnamed.CollectionUtils;

public class Firehose extends HALObject implements FeedPage
{
    private Embedded _embedded;

    public Feed getFeed()
    {
        return _embedded.feed.get(0);
    }

    @Override
    public boolean isPageEmpty()
    {
        return _embedded == null
                || CollectionUtils.isNullOrEmpty(_embedded.feed)
                || CollectionUtils.isNullOrEmpty(_embedded.feed.get(0).getItems());
    }

    static class Embedded
    {
        public List<Feed> feed;

        private Embedded()
        {
        }
    }
}
