package unnamed;

/**
 * Told by ImageBroadcastReceiver when an item is deleted or its comments or favourites change.
 */
public interface ImageChangeListener {
    void onImageDeleted(String contentId);

    void onCommentsChanged(String contentId, int commentCount, boolean hasCommented);

    void onFavouritesChanged(String contentId, int favouriteCount, boolean isFavourite);
}
