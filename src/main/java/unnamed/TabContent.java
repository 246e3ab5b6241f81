package unnamed;

/**
 * Receives load start and end events.
 */
public interface TabContent {
    /**
     * Called when loading begins; paired with onLoadEnd.
     */
    void onLoadStart();
    void onLoadEnd();
}
