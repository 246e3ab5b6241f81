package unnamed;

public class ItemAdapter extends BaseItemAdapter {
    private final ListDataHolder listHolder = new ListDataHolder(0) {
        @Override
        public int getItemViewType(int position) {
            // The layout resource is also the view type, so it must equal one of the strategy ids
            // registered below.
            return ((ListItem) getItem(position)).getLayoutResId();
        }

        @Override
        protected int getItemIdAt(int index) {
            // Ids are the items' hash codes, so two items with equal hash codes get the same id.
            return getItem(index).hashCode();
        }
    };

    public ItemAdapter(ItemListener listener, SelectableItem.SelectableItemListener selectableItemListener,
            ToggleItem.ToggleItemListener toggleItemListener) {
        super();
        setDataHolder(listHolder);
        // Each binder is keyed by the layout resource that its items return from getLayoutResId.
        ViewTypeRegistry registry = new ViewTypeRegistry();
        registry.registerStrategy(2131427450, new TitledItemBinder(listener));
        registry.registerStrategy(2131427455, new SwitchCheckableItemBinder(selectableItemListener));
        registry.registerStrategy(2131427451, new CheckableItemBinder(selectableItemListener));
        registry.registerStrategy(2131427449, new SwitchItemBinder(toggleItemListener));
        registry.registerStrategy(2131427452, new InfoItemBinder(listener));
        registry.registerStrategy(2131427453, new TextItemBinder2(listener));
        setDataBinder(registry);
    }

    public void addItem(ListItem item) {
        // Wraps the single item in a list so it can go through the bulk add.
        listHolder.addItems(ListUtils.listOf(new ListItem[]{item}));
    }
}
