/*
 * A lazily created singleton holds ImageItem objects by ID in a synchronized map, so all callers
 * in the process share the same instances. Entries stay until removeItem drops them.
 */
package com.caltevik.android.api.content;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of {@link ImageItem} objects, keyed by item ID.
 *
 */
public class FeedItemCache {

    private static FeedItemCache instance;
    private Map<String, ImageItem> cache;


    private FeedItemCache() {
        cache = Collections.synchronizedMap( new HashMap<String, ImageItem>() );
    }

    /**
     * Synchronized so two threads calling this at first use cannot each create their own instance.
     */
    public static synchronized FeedItemCache getInstance() {
        if ( instance == null )
            instance = new FeedItemCache();

        return instance;
    }

    public ImageItem getItem( String itemID ) {
        return cache.get( itemID );
    }

    /**
     * Putting an ID that is already present replaces the old item.
     */
    public void putItem( String itemID, ImageItem item ) {
        cache.put( itemID, item );
    }

    public void removeItem( String itemID ) {
        cache.remove( itemID );
    }
}
