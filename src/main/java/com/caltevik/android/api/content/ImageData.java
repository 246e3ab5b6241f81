/*
 * Plain holder of an image token, its size and two flags.
 */
package com.caltevik.android.api.content;

public class ImageData {

    public String imageToken;
    public int height;
    public int width;

    public boolean isPagingCase;

    public int contentType;
}
