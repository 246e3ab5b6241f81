/*
 * Holds one page of feed search results along with two integer skip values.
 */
package com.caltevik.android.api.content;

import java.util.List;

public class SearchResults

{
    public int uskip;
    public int fskip;
    public List<FeedItem> results;
}
