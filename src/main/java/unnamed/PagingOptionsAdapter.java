/*
 * Builds a selectable list of paging options grouped into sections, with one header row on top.
 * The data is nested: sectionList holds a one-slot holder for the UploadOptions header, then
 * itemList, which holds one HeaderDataHolder per section, each wrapping that section's members.
 * Two selection models run side by side. SelectionHandler treats a section as selected when its
 * header holder is visible. PagingItemSelection tracks chosen members in pagingItems, allows at
 * most two, and reports changes to the SelectionListener. setPagingOptions rebuilds the sections
 * and the header, and setPagingItems replaces the chosen members.
 */
package unnamed;

import com.caltevik.android.api.content.UploadOptions;

import java.util.ArrayList;
import java.util.List;

public class PagingOptionsAdapter extends SelectableListAdapter {

    private final PagingHeaderAdapter headerAdapter;

    private final CompositeDataHolder sectionList;

    private final CompositeDataHolder itemList;

    private final SelectionListener selectionListener;

    /**
     * The adapter's own copy of the chosen members. setPagingItems refills it, and
     * PagingItemSelection reads and updates it.
     */
    private final List<UploadOptions.PagingOptionsItem> pagingItems;

    public PagingOptionsAdapter(SelectionListener listener) {
        setSelection(new SelectionHandler());

        this.selectionListener = listener;

        pagingItems = new ArrayList<>();

        // the header section contains the main paging options header and description
        sectionList = new CompositeDataHolder();

        // Slot 0 of sectionList, which setPagingOptions fills with the options object.
        FixedSizeDataHolder headerSectionList = new FixedSizeDataHolder(1);
        sectionList.addHolder(headerSectionList);

        itemList = new CompositeDataHolder();
        sectionList.addHolder(itemList);

        setDataHolder(sectionList);

        // Binds member rows: it is registered below for R.layout.paging_options_item, the layout
        // each section's ListDataHolder uses.
        TextResourceAdapter headerTextAdapter = new TextResourceAdapter(R.id.category_header) {

            @Override
            public void bindTo(Object source, ItemHolder holder) {
                super.bindTo(source, holder);
                holder.getItemView().setContentDescription("PagingSpecialtyHeader_" + source.toString());
            }
        };

        // header adapter for the list of selected paging items
        headerAdapter = new PagingHeaderAdapter();

        // Binds section rows: it is registered for R.layout.section_item, the layout given to each
        // HeaderDataHolder.
        TextResourceAdapter textAdapter = new TextResourceAdapter(R.id.titleText) {

            @Override
            public void bindTo(Object source, ItemHolder holder) {
                super.bindTo(source, holder);
                holder.getItemView().setContentDescription("PagingSpecialtyItem_" + source.toString());
            }
        };

        StrategyDataBinder strategyDataBinder = new StrategyDataBinder();
        strategyDataBinder.registerStrategy(R.layout.paging_options_header, headerAdapter);
        strategyDataBinder.registerStrategy(R.layout.section_item, textAdapter);
        strategyDataBinder.registerStrategy(R.layout.paging_options_item, headerTextAdapter);

        // Two is the most members this model lets be chosen at once.
        PagingItemSelection selectionModel = new PagingItemSelection(2);
        setDataBinder(new SelectionDataBinder(selectionModel, strategyDataBinder));
    }

    private HeaderDataHolder getSectionItem(int position) {
        // The position indexes sections within itemList, not rows of the flat list.
        return (HeaderDataHolder) itemList.getHolder(position);
    }

    public void setPagingOptions(UploadOptions options) {
        // Old sections are dropped first, so a second call does not append duplicate sections.
        itemList.clearHolders();

        for (final UploadOptions.PagingOptionsSection section : options.pagingOptions) {
            ListDataHolder listDataHolder = new ListDataHolder(R.layout.paging_options_item) {
                @Override
                protected int getItemIdAt(int i) {
                    // Member ids come from the item id's hash and section ids from the label's
                    // hash, which keeps row ids the same across rebuilds.
                    return ((UploadOptions.PagingOptionsItem) getItem(i)).id.hashCode();
                }
            };
            listDataHolder.setItems(section.members);

            HeaderDataHolder pagingItemsHolder = new HeaderDataHolder(section,
                    R.layout.section_item, section.label.hashCode());
            pagingItemsHolder.setDataHolder(listDataHolder);

            itemList.addHolder(pagingItemsHolder);
        }

        // main header item is the first item of the first nested holder
        ((FixedSizeDataHolder) sectionList.getHolder(0)).putItem(0, options,
                R.layout.paging_options_header, R.layout.paging_options_header);
    }

    public void setPagingItems(List<UploadOptions.PagingOptionsItem> items) {
        pagingItems.clear();
        // The items are copied into pagingItems, while the header adapter keeps the list that was
        // passed in.
        pagingItems.addAll(items);

        headerAdapter.setItems(items);

        clearSelectionFrom(0);
    }

    public interface SelectionListener {
        void onSelectionCleared();

        void onItemSelected(UploadOptions.PagingOptionsItem item, boolean selected);
    }

    class PagingItemSelection extends SelectionDataBinder.MaxSelectionModel {

        public PagingItemSelection(int maxSelected) {
            super(maxSelected);
        }

        @Override
        public int getSelectedCount() {
            // The count comes from pagingItems, so items passed in through setPagingItems count
            // toward the limit.
            return pagingItems.size();
        }

        @Override
        protected void onMaxSelectionsReached() {
            // This forwards to onSelectionCleared, which the fragment handles by showing a
            // max-selection toast.
            selectionListener.onSelectionCleared();
        }

        @Override
        protected void applySelection(ItemHolder holder, boolean isSelected) {
            Object item = getDataHolder().getItem(holder.getPosition());
            if (!(item instanceof UploadOptions.PagingOptionsItem)) {
                throw new IllegalArgumentException();
            }

            UploadOptions.PagingOptionsItem optionsItem = (UploadOptions.PagingOptionsItem) item;

            // The contains checks keep pagingItems free of duplicates and notify the listener only
            // on a real change.
            if (isSelected && !pagingItems.contains(optionsItem)) {
                pagingItems.add(optionsItem);
                selectionListener.onItemSelected(optionsItem, true);
            } else if (!isSelected && pagingItems.contains(optionsItem)) {
                pagingItems.remove(optionsItem);
                selectionListener.onItemSelected(optionsItem, false);
            }
        }

        @Override
        public boolean isSelected(ItemHolder holder) {
            Object item = getDataHolder().getItem(holder.getPosition());
            return item instanceof UploadOptions.PagingOptionsItem &&
                    pagingItems.contains(item);
        }

        @Override
        public boolean isSelectable(ItemHolder holder) {
            return getDataHolder().getItem(holder.getPosition())
                           instanceof UploadOptions.PagingOptionsItem;
        }
    }

    class SelectionHandler implements SelectionModel {

        private SelectionHandler() {}

        @Override
        public int toSelectionIndex(int position) {
            Object object = sectionList.getItem(position);

            for (int i = 0; i < itemList.getHolderCount(); i++) {
                // Sections are matched by identity, so the row's item must be the same section
                // object the holder was built with. Rows that are not section headers, such as the
                // top header or a member, give -1.
                if (getSectionItem(i).getHeader() == object) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public boolean isItemSelected(int i) {
            return ((HeaderDataHolder) itemList.getHolder(i)).isHeaderVisible();
        }

        @Override
        public void setItemSelected(int i, boolean isSelected) {
            ((HeaderDataHolder) itemList.getHolder(i)).setHeaderVisible(isSelected);
        }

        @Override
        public int getSize() {
            return itemList.getHolderCount();
        }
    }
}
