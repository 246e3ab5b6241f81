/*
 * Contract for list rows: whether each row is enabled and which layout draws it.
 */
package unnamed;

public interface ListItem {
    boolean isEnabled();

    int getLayoutResId();
}
