package unnamed;

import com.caltevik.android.api.content.SurveyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter which displays a list of surveys that can be selected and deselected.
 */
public class SurveySelectionAdapter extends BindingAdapter {

    /**
     * Holds the survey rows only; the toggle footer is added around it by the extras holder.
     */
    private final ListDataHolder adapter;
    private final SelectionTracker selection;

    public SurveySelectionAdapter(final SurveyOptionBinder.SurveyOptionListener listener) {

        // Wraps the caller's listener so the adapter is notified of the selection change before
        // the caller sees the toggle.
        SurveyOptionBinder.SurveyOptionListener toggleListener = new SurveyOptionBinder.SurveyOptionListener() {
            @Override public void onToggled(boolean selected) {
                notifyDataSetChanged();
                listener.onToggled(selected);
            }
        };

        // Core adapter and selection managers.
        adapter = new ListDataHolder(R.layout.list_item_survey) {
            // Ids come from _id.hashCode(), so equal _id values give equal ids and share selection
            // state.
            @Override protected int getItemIdAt(int position) {
                return ((SurveyItem) getItem(position))._id.hashCode();
            }
        };
        selection = new SelectionTracker(adapter) {
            // Only survey rows can be selected; the toggle footer row cannot.
            @Override public boolean isSelectable(ItemHolder holder) {
                return holder.getItemViewType() == R.layout.list_item_survey;
            }
        };

        // Add an extra toggle item next to the survey items.
        ExtraItemsDataHolder extras = new ExtraItemsDataHolder();
        extras.setDataHolder(adapter);
        extras.setLeading(selection, R.layout.footer_toggle, R.layout.footer_toggle);

        // Direct survey data to binders that can bind and un-bind its data for display.
        StrategyDataBinder typed = new StrategyDataBinder();
        typed.registerStrategy(R.layout.list_item_survey, new SurveyItemBinder());
        typed.registerStrategy(R.layout.footer_toggle, new SurveyOptionBinder(toggleListener));

        // Register the selection tracker to detect when surveys are selected.
        SelectionDataBinder selected = new SelectionDataBinder(selection, typed);

        // Rows come from the extras holder, which wraps the survey list. Binding goes through
        // selection first, then by view type.
        setDataHolder(extras);
        setDataBinder(selected);
    }

    public void setItems(List<SurveyItem> items) {
        adapter.setItems(items);

        List<Long> selected = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (((SurveyItem) adapter.getItem(i)).preSelected) {
                selected.add(adapter.getItemId(i));
            }
        }

        // Items flagged preSelected start selected, matched by their hash-based ids after the new
        // items are set.
        this.selection.setIdsSelected(selected, true);
    }

    /**
     * Returns selected surveys in list order; an empty list when nothing is selected.
     */
    public List<SurveyItem> getSelectedItems() {
        List<SurveyItem> selectedItems = new ArrayList<>();
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            if (selection.getSelectedIds().contains(adapter.getItemId(i))) {
                selectedItems.add((SurveyItem) adapter.getItem(i));
            }
        }

        return selectedItems;
    }

}
