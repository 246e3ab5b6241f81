/*
 * Carries install details plus a counts map, and exposes comment and vote totals read from that
 * map.
 */
package com.caltevik.android.api.content;

import java.util.Map;

public class InstallParams
{
    public String src;
    public String caption;
    public String author;
    public Map<String,Integer> counts;
    
    // access helpers
    
    public int getCommentCount()
    {
        // The count stays 0 when the map or its comments entry is missing; the second get is only
        // reached once the entry is known to be non-null, so unboxing it is sound.
        int count = 0;
        
        if (counts != null && counts.get("comments") != null)
        {
            count = counts.get("comments");
        }
        
        return count;
    }
    
    public int getFavCount()
    {
        int count = 0;
        
        if (counts != null && counts.get("votes") != null)
        {
            count = counts.get("votes");
        }
        
        return count;
    }
}
