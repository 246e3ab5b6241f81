/*
 * A plain holder for a single image link string, with no behaviour.
 */
package com.caltevik.android.api.content;

public class ImageLink
{
    public String imageLink;
}
