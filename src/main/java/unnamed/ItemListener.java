package unnamed;

/**
 * Click callbacks for list items. BaseSelectableFragment routes them to each item's own listener.
 */
public interface ItemListener {
    /**
     * Callback for clicking on menu items.
     */
    public void onItemClick(ItemHolder viewHolder, ListItem item);

    /**
     * Callback for long click events on menu items.
     * @return <code>true</code> if the callback consumed the long click event.
     */
    public boolean onItemLongClick(ItemHolder viewHolder, ListItem item);
}
