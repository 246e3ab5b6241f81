/*
 * Holds one list of ImageItem entries under figure1.
 */
package com.caltevik.android.api.content;

import java.util.List;

public class LikedItems {

    public List<ImageItem> figure1;
}
