/*
 * Adapter that stacks four sections into one list through a CompositeDataHolder, in the order they
 * are added: a one-slot header for the chosen descriptor, a primary descriptor group, a secondary
 * group and a one-slot loading cell. A StrategyDataBinder picks the binder for each row by layout
 * id. Title rows use TextResourceAdapter, the header uses DescriptorWithDescriptionAdapter, and
 * group rows use DescriptorAdapter2. setItems pushes the user's own descriptors into the last two
 * before a redraw.
 */
package unnamed;

import com.facebook.R;
import com.caltevik.android.api.content.Descriptor;

import java.util.List;

public class DescriptorAdapter extends BindingAdapter {

    private final FixedSizeDataHolder descriptorSection = new FixedSizeDataHolder(1);
    private final AdapterManager primaryGroup = new AdapterManager();
    private final AdapterManager secondaryGroup;
    private final DescriptorWithDescriptionAdapter headerAdapter;
    private final DescriptorAdapter2 cardsAdapter;
    private final FixedSizeDataHolder loadingSection;

    public DescriptorAdapter(DescriptorAdapter2.Listener listener) {
        primaryGroup.setDataHolder(new DescriptorSection());
        secondaryGroup = new AdapterManager();
        secondaryGroup.setDataHolder(new DescriptorSection());
        loadingSection = new FixedSizeDataHolder(1);

        CompositeDataHolder dataHolder = new CompositeDataHolder();
        dataHolder.addHolder(descriptorSection);
        dataHolder.addHolder(primaryGroup);
        dataHolder.addHolder(secondaryGroup);
        dataHolder.addHolder(loadingSection);
        // addHolder order fixes the on-screen order of the sections.
        setDataHolder(dataHolder);

        cardsAdapter = new DescriptorAdapter2(listener);
        headerAdapter = new DescriptorWithDescriptionAdapter(listener);

        StrategyDataBinder binder = new StrategyDataBinder();
        binder.registerStrategy(R.layout.card_descriptor_title, new TextResourceAdapter(R.id.text));
        binder.registerStrategy(R.layout.card_descriptor_header, headerAdapter);
        binder.registerStrategy(R.layout.card_descriptor_cards, cardsAdapter);
        setDataBinder(binder);
    }

    public void addDescriptor(Descriptor descriptor) {
        // Writes to slot 0 of a one-slot section, so a new descriptor replaces the previous one;
        // its hashCode serves as the row id.
        descriptorSection.putItem(0, descriptor, R.layout.card_descriptor_header, descriptor.hashCode());
    }

    public Descriptor getSelectedDescriptor() {

        if (descriptorSection.getItemCount() > 0) {
            return (Descriptor) descriptorSection.getItem(0);
        }

        return null;
    }

    public void updatePrimaryGroup(String title, List<Descriptor> descriptors) {
        // When the manager has no list holder the update is dropped.
        ListDataHolder dataHolder = primaryGroup.getListDataHolder();
        if (dataHolder == null) {
            return;
        }

        // A null or empty list clears the group's items; a null title leaves any earlier leading
        // title in place.
        if (!CollectionUtils.isNullOrEmpty(descriptors)) {
            dataHolder.setItems(descriptors);
            if (title != null) {
                primaryGroup.setLeading(title, R.layout.card_descriptor_title, primaryGroup.hashCode());
            }
        } else {
            dataHolder.clearItems();
        }
    }

    public void updateSecondaryGroup(String title, List<Descriptor> descriptors) {
        ListDataHolder dataHolder = secondaryGroup.getListDataHolder();
        if (dataHolder == null) {
            return;
        }

        // Same rules as updatePrimaryGroup, applied to the secondary group.
        if (!CollectionUtils.isNullOrEmpty(descriptors)) {
            dataHolder.setItems(descriptors);
            if (title != null) {
                secondaryGroup.setLeading(title, R.layout.card_descriptor_title, secondaryGroup.hashCode());
            }
        } else {
            dataHolder.clearItems();
        }
    }

    public void setLoading(boolean isLoading) {
        // Stores a placeholder string while loading and null otherwise; the layout id doubles as
        // the stable row id.
        Object item = isLoading ? "loading" : null;
        loadingSection.putItem(0, item, R.layout.cell_loading, R.layout.cell_loading);
    }

    /**
     * Both binders receive the user's descriptors before notifyDataSetChanged() is called.
     */
    public void setItems(List<Descriptor> descriptors) {
        cardsAdapter.setUserDescriptors(descriptors);
        headerAdapter.setUserDescriptors(descriptors);
        notifyDataSetChanged();
    }

    /**
     * List section whose rows all use the cards layout; row ids come from item hashCode, so equal
     * descriptors share an id.
     */
    static class DescriptorSection extends ListDataHolder {

        public DescriptorSection() {
            super(R.layout.card_descriptor_cards);
        }

        @Override
        protected int getItemIdAt(int i) {
            return getItem(i).hashCode();
        }
    }
}
