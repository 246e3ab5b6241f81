/*
 * Shows the user's languages as switch rows and sends every change to the server. The list comes
 * from saved state, then from the fragment arguments, then from a server request. Rows are bound
 * in onViewCreated when the list is already known, or by the load callback when it arrives. Each
 * switch change updates the Language model, recomputes which rows are marked and posts the whole
 * list, and a successful save broadcasts the new list.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.caltevik.android.api.content.Language;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class LanguageSettingsFragment extends BaseSelectableFragment {
    private List<Language> languages;
    private boolean saved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Saved state wins over arguments, so a recreated fragment neither reloads nor saves again
        // on its own.
        if (savedInstanceState != null) {
            languages = savedInstanceState.getParcelableArrayList("PARAM_LANGUAGES");
        } else {
            languages = getArguments().getParcelableArrayList("PARAM_LANGUAGES");
            // PARAM_SAVE_IMMEDIATELY only takes effect on a first creation with languages in the
            // arguments; a null list skips the save and falls through to loading.
            if (languages != null && getArguments().getBoolean("PARAM_SAVE_IMMEDIATELY")) {
                saveLanguages();
            }
        }
        if (languages == null) {
            loadLanguages();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            saveLanguages();
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveLanguages() {
        // The context is read once here, so the success broadcast uses the context from when the
        // request was sent, not whatever getContext returns later.
        final Context context = getContext();
        ApiHelper.Companion.getInstance().updateLanguages(CollectionBundles.toArrayList(languages), new ApiRequest.DefaultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                onLanguagesSaved(result);
            }

            public void onLanguagesSaved(Void result) {
                ContentBroadcasts.broadcastLanguagesChanged(context, CollectionBundles.toArrayList(languages));
            }
        });
    }

    private void loadLanguages() {
        ApiHelper.Companion.getInstance().getLanguages(new ApiRequest.ResultCallback<List<Language>>() {
            @Override
            public void onSuccess(List<Language> result) {
                onLanguagesLoaded(result);
            }

            public void onLanguagesLoaded(List<Language> result) {
                languages = result;
                bindLanguages();
            }

            // On failure, languages stays null, no rows are bound and the error is shown.
            @Override
            public void onFailure(Exception error) {
                Context context = getContext();
                if (context != null) {
                    new MessageToaster(context).showMessage(0, 0);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the list is not yet known, the load callback binds the rows instead.
        if (languages != null) {
            bindLanguages();
        }
    }

    private void bindLanguages() {
        for (final Language language : languages) {
            addCheckable(language.nativeName, language.selected, new BaseSelectableFragment.EmptyCheckListener() {
                @Override
                public void onItemClick(ItemHolder holder, ListItem item) {
                    // The snackbar appears on the first row click only; the flag lives in a field
                    // and is not put into the saved state.
                    if (!saved) {
                        View v = getView();
                        if (v != null) {
                            ToastHelper.Toaster.showSnackbar(v, R.string.error_language, Snackbar.LENGTH_SHORT, 0, null);
                        }
                        saved = true;
                    }
                }

                @Override
                public void onSwitchChanged(ItemHolder holder, ListItem item, boolean selected) {
                    // The model is updated before saveLanguages copies the list, so the request
                    // carries the new value.
                    language.selected = selected;
                    updateSelection();
                    saveLanguages();
                }
            }).withCompact(true).setEnabled(true);
        }
        updateSelection();
    }

    // Locks the only selected language so at least one stays selected
    private void updateSelection() {
        // Counts rows whose isDismissable is true. With exactly one such row, that row is set
        // unselected and all others selected; with none, or two or more, selectable ends null and
        // every row is set selected. For example, three rows with only the second dismissable end
        // up true, false, true.
        DataHolder dataHolder = getItemAdapter().getDataHolder();
        SelectableItem selectable = null;
        for (int i = 0; i < dataHolder.getItemCount(); i++) {
            SelectableItem item = (SelectableItem) dataHolder.getItem(i);
            if (item.isDismissable()) {
                if (selectable != null) {
                    selectable = null;
                    break;
                }
                selectable = item;
            }
        }
        for (int i = 0; i < dataHolder.getItemCount(); i++) {
            SelectableItem item = (SelectableItem) dataHolder.getItem(i);
            item.setSelected(item != selectable);
        }
        getItemAdapter().notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored while the list is still loading, so a recreated fragment requests it
        // again.
        if (languages != null) {
            outState.putParcelableArrayList("PARAM_LANGUAGES", CollectionBundles.toArrayList(languages));
        }
    }
}
