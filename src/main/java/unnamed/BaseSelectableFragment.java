package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class that forwards item callbacks to the listener registered for each item, so each
 * item only needs its own listener.
 *
 * Contains methods to add common Items to the RecyclerView to save boiler-plate code. These methods
 * are useful for menus and Action Sheets.
 */
public abstract class BaseSelectableFragment extends RecyclerFragment implements
        ItemListener,
        ToggleItem.ToggleItemListener,
        SelectableItem.SelectableItemListener {

    /**
     * Listeners are keyed by the item itself, so lookups rely on ListItem's equals and hashCode.
     * Items added without a listener (text, caption, divider) get no entry, and their callbacks
     * are dropped.
     */
    private Map<ListItem, ItemListener> itemListeners;
    private Map<ListItem, SelectableItem.SelectableItemListener> checkListeners;
    private Map<ListItem, ToggleItem.ToggleItemListener> switchListeners;

    @Override
    public RecyclerView.Adapter getAdapter() {
        return getItemAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The maps exist only from here on, so any add* call made before onCreate fails on a null
        // map.
        this.itemListeners = new HashMap<>();
        this.checkListeners = new HashMap<>();
        this.switchListeners = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.recycler_list, container, false);
    }

    @Override
    protected RecyclerView.Adapter<ItemHolder> createDefaultAdapter() {
        // This fragment serves as all three adapter listeners, and each callback below forwards to
        // the listener registered for that item.
        return new ItemAdapter(this, this, this);
    }

    public ItemAdapter getItemAdapter() {
        // The cast holds only while the adapter is the ItemAdapter from createDefaultAdapter or
        // another ItemAdapter.
        return (ItemAdapter) super.getAdapter();
    }

    @Override
    public void onItemClick(ItemHolder viewHolder, ListItem item) {
        ItemListener c = itemListeners.get(item);
        if (c != null) {
            c.onItemClick(viewHolder, item);
        }
    }

    @Override
    public boolean onItemLongClick(ItemHolder viewHolder, ListItem item) {
        // With no registered listener, the long click is reported as not consumed.
        return itemListeners.get(item) != null && itemListeners.get(item).onItemLongClick(viewHolder, item);
    }

    @Override
    public void onSwitchChanged(ItemHolder viewHolder, ListItem item, boolean enabled) {
        // Only checkables from the SelectableItem addCheckable are registered here. For other
        // items the switch change is ignored.
        SelectableItem.SelectableItemListener c = checkListeners.get(item);
        if (c != null) {
            c.onSwitchChanged(viewHolder, item, enabled);
        }
    }

    @Override
    public void onSelectionChanged(ItemHolder viewHolder, ToggleItem item, boolean checked) {
        // Only ToggleItems from the ToggleItemListener addCheckable are registered here.
        ToggleItem.ToggleItemListener c = switchListeners.get(item);
        if (c != null) {
            c.onSelectionChanged(viewHolder, item, checked);
        }
    }

    @Override
    public void onLabelChanged(ItemHolder viewHolder, ToggleItem checkable, String label) {
        ToggleItem.ToggleItemListener c = switchListeners.get(checkable);
        if (c != null) {
            c.onLabelChanged(viewHolder, checkable, label);
        }
    }

    @Override
    public void onLabelClick(ItemHolder viewHolder, ToggleItem item) {
        ToggleItem.ToggleItemListener c = switchListeners.get(item);
        if (c != null) {
            c.onLabelClick(viewHolder, item);
        }
    }

    /**
     * Adds a new clickable Item to the menu.
     */
    public ActionSheetItem addSwitch(int title, ItemListener listener) {
        ActionSheetItem entry = new ActionSheetItem(getContext());
        entry.setTitle(getString(title));
        // A null listener disables the item, so ItemBinder makes its view neither clickable nor
        // long-clickable. The null entry stored below is skipped on lookup.
        entry.setEnabled(listener != null);
        itemListeners.put(entry, listener);
        getItemAdapter().addItem(entry);
        return entry;
    }

    public TextItem2 addText(CharSequence text) {
        TextItem2 textItem = new TextItem2(text);
        getItemAdapter().addItem(textItem);
        return textItem;
    }

    /**
     * Adds a caption to the menu.
     * These are useful for adding information to the menu
     */
    public CaptionItem addInfo(int message) {
        CaptionItem entry = new CaptionItem(getString(message));
        getItemAdapter().addItem(entry);
        return entry;
    }

    /**
     * Adds a switch to the Action Sheet
     *
     * @returns the reference to the created switch
     */
    public SelectableItem addCheckable(int message, boolean dismissable, SelectableItem.SelectableItemListener listener) {
        return addCheckable(getString(message), dismissable, listener);
    }

    /**
     * Adds a switch to the Action Sheet
     * @returns the reference to the created switch
     */
    public SelectableItem addCheckable(String message, boolean dismissable, SelectableItem.SelectableItemListener listener) {
        SelectableItem item = new SelectableItem(getContext());
        item.setTitle(message);
        // The dismissable flag is the checked state that CheckableItemBinder and
        // SwitchCheckableItemBinder show and toggle.
        item.setDismissable(dismissable);
        // A selected item toggles its checked state on click in CheckableItemBinder, instead of
        // forwarding onItemClick.
        item.setSelected(true);
        // As in addSwitch, a null listener disables the item (a disabled row or switch ignores taps).
        item.setEnabled(listener != null);
        // Registered in both maps, so plain clicks and check changes both reach the same listener.
        itemListeners.put(item, listener);
        checkListeners.put(item, listener);
        getItemAdapter().addItem(item);
        return item;
    }

    /**
     * Adds a divider to the list
     * @return the reference to the created divider
     */
    public DividerItem addDivider() {
        DividerItem item = new DividerItem();
        getItemAdapter().addItem(item);
        return item;
    }

    /**
     * Adds a switch with an editable text field to the Action Sheet
     * @returns the reference to the created switch
     */
    public ToggleItem addCheckable(String message, boolean checkable, ToggleItem.ToggleItemListener listener) {
        ToggleItem item = new ToggleItem();
        // For a ToggleItem, selected is the switch state, and the label editor is visible only
        // while it is on.
        item.setSelected(checkable);
        item.setLabel(message);
        itemListeners.put(item, listener);
        switchListeners.put(item, listener);
        getItemAdapter().addItem(item);
        return item;
    }

    /**
     * No-op listeners for callers that need only some callbacks. A long click is never consumed.
     */
    public static class EmptyItemListener implements ItemListener {
        @Override
        public void onItemClick(ItemHolder viewHolder, ListItem item) {

        }

        @Override
        public boolean onItemLongClick(ItemHolder viewHolder, ListItem item) {
            return false;
        }
    }

    public static class EmptyCheckListener extends EmptyItemListener implements SelectableItem.SelectableItemListener {
        @Override
        public void onSwitchChanged(ItemHolder viewHolder, ListItem item, boolean enabled) {

        }
    }

    public static class EmptySwitchListener extends EmptyItemListener implements ToggleItem.ToggleItemListener {
        @Override
        public void onSelectionChanged(ItemHolder viewHolder, ToggleItem item, boolean checked) {

        }

        @Override
        public void onLabelChanged(ItemHolder viewHolder, ToggleItem checkable, String label) {

        }

        @Override
        public void onLabelClick(ItemHolder viewHolder, ToggleItem checkable) {

        }
    }
}
