package unnamed;

/**
 * A main-screen tab's content: told when the user logs out and when its tab is reselected.
 */
public interface TabContent {
    /**
     * Called on logout, for every tab's content.
     */
    void onLogout();
    void scrollToTop();
}
