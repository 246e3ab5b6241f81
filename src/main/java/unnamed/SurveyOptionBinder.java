package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Binds a SelectionTracker to a single select-all row whose label offers to select or unselect
 * everything, depending on whether all items are selected now.
 */
class SurveyOptionBinder extends BaseItemBinder<SelectionTracker> {
    public interface SurveyOptionListener {
        public void onToggled(boolean secondOption);
    }

    private final SurveyOptionListener listener;

    SurveyOptionBinder(SurveyOptionListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        TextView toggle = holder.findView(R.id.item_text);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click inverts the all-selected state, applies it with selectAll and passes the
                // new state to the listener; a holder with no item is ignored.
                SelectionTracker item = getItem(holder);
                if (item != null) {
                    boolean selected = !item.isAllSelected();
                    item.selectAll(selected);
                    listener.onToggled(selected);
                }
            }
        });
    }

    @Override
    public void bindItem(SelectionTracker item, ItemHolder holder) {
        super.bindItem(item, holder);
        TextView toggle = holder.findView(R.id.item_text);
        // The label names the action a click would take, so survey_unselect_all appears when
        // everything is selected.
        toggle.setText(item.isAllSelected() ? R.string.survey_unselect_all : R.string.survey_select_all);
    }
}
