package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A settings screen: a list of rows, switches, dividers and texts.
 */
public abstract class SettingsListFragment extends BaseSelectableFragment {

    /**
     * Adds a clickable row titled with the given string resource.
     */
    public ActionSheetItem addItem(int title, ItemListener listener) {
        return addSwitch(title, listener);
    }

    public RecyclerView.Adapter getListAdapter() {
        return getAdapter();
    }

    /**
     * Applies what is left of the screen's schema action once its rows exist.
     */
    public void handleSchemaAction() {
        if (getView() != null) {
            applyPendingHighlight();
        }
    }
}
