package unnamed;

/**
 * Marks an activity that hosts the own-profile tab (see ProfileFragment2).
 */
public interface ProfileHost {
}
