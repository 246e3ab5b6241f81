/*
 * A named group of image items, held as a name and a results list.
 */
package com.caltevik.android.api.content;

import java.util.List;

public class FakeCategory
{
    public String name;
    public List<ImageItem> results;
}
