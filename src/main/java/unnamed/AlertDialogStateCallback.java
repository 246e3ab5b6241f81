package unnamed;

/**
 * A card listener that can tell the user, in a dialog, that the list could not be loaded.
 */
public interface AlertDialogStateCallback extends EmptyStateBinder.EmptyStateListener {
}
