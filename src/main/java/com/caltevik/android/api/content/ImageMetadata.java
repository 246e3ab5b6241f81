/*
 * Holds arrow annotations for an image, and the list starts empty rather than null.
 */
package com.caltevik.android.api.content;

import java.util.ArrayList;
import java.util.List;

public class ImageMetadata
{
    public List<Arrow> arrows;

    public ImageMetadata()
    {
        arrows = new ArrayList<Arrow>();
    }
}
