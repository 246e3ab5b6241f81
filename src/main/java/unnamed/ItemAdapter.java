/*
 * Builds a list adapter whose rows are ListItem objects kept in one list holder, with each row's
 * layout resource id doubling as its view type. The constructor registers one binder for each
 * layout with a ViewTypeRegistry, and addItem appends rows one at a time.
 */
package unnamed;

public class ItemAdapter extends BaseItemAdapter {
    private final ListDataHolder listHolder = new ListDataHolder(0) {
        @Override
        public int getItemViewType(int position) {
            // The layout id is the key the registry uses to pick the binder for this row.
            return ((ListItem) getItem(position)).getLayoutResId();
        }

        @Override
        protected int getItemIdAt(int index) {
            // Row ids come from the item's hashCode, so two equal items report the same id.
            return getItem(index).hashCode();
        }
    };

    public ItemAdapter(ItemListener listener, SelectableItem.SelectableItemListener selectableItemListener,
            ToggleItem.ToggleItemListener toggleItemListener) {
        super();
        setDataHolder(listHolder);
        ViewTypeRegistry registry = new ViewTypeRegistry();
        registry.registerStrategy(R.layout.item_action, new TitledItemBinder(listener));
        registry.registerStrategy(R.layout.item_selectable_compact, new SwitchCheckableItemBinder(selectableItemListener));
        registry.registerStrategy(R.layout.item_selectable, new CheckableItemBinder(selectableItemListener));
        registry.registerStrategy(R.layout.item_toggle, new SwitchItemBinder(toggleItemListener));
        registry.registerStrategy(R.layout.item_caption, new InfoItemBinder(listener));
        registry.registerStrategy(R.layout.item_text, new TextItemBinder2(listener));
        setDataBinder(registry);
    }

    public void addItem(ListItem item) {
        listHolder.addItems(ListUtils.listOf(new ListItem[]{item}));
    }
}
