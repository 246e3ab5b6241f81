/*
 * Lets a page of feed results report whether it holds no items.
 */
package com.caltevik.android.api.content;

public interface FeedPage
{
    boolean isPageEmpty();
}
