/*
 * Screen for choosing paging options during an upload, and it can only be hosted by
 * UploadActivity. It starts from the paging items in the activity's form state and loads the full
 * UploadOptions through ApiHelper. On success it rebuilds the adapter and re-selects sections. The
 * adapter reports each member choice through SelectionListener; the fragment then updates its
 * options list, pushes that list back into the adapter and refreshes the Next menu item. Next, or
 * the draft-mode clear button, calls openCaseUpload on the activity.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.UploadOptions;
import com.caltevik.android.ui.screens.upload.UploadActivity;

import java.util.List;

public class PagingOptionsFragment
        extends SwipeListFragment implements PagingOptionsAdapter.SelectionListener {

    private static final String PARAM_EXPANDED_SECTIONS = "PARAM_EXPANDED_SECTIONS";

    private List<UploadOptions.PagingOptionsItem> options;

    private boolean draftMode;

    /**
     * Section positions restored from saved state. When present, they decide which sections are
     * selected after loading, in place of sections derived from the chosen items.
     */
    private int[] expandedSections;

    @Override
    protected RecyclerView.Adapter createDefaultAdapter() {
        return createPagingAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!(getActivity() instanceof UploadActivity)) {
            // The casts to UploadActivity later in this class rely on this check.
            throw new IllegalStateException("Excepted to be launched from an UploadActivity");
        }

        options = ((UploadActivity) getActivity()).getFormState().getPagingOptions();

        if (getArguments() != null) {
            draftMode = getArguments().getBoolean("PARAM_DRAFT_MODE");
        }
        if (savedInstanceState != null) {
            expandedSections = savedInstanceState.getIntArray(PARAM_EXPANDED_SECTIONS);
        }

        // display the initial list of paging items until the options are loaded
        ((PagingOptionsAdapter) getAdapter()).setPagingItems(options);
        // The chosen items appear in the header before the network options arrive.
        getRefresher().startRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.swipe_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View clearBtn = view.findViewById(R.id.clearBtn);
        View bottomDivider = view.findViewById(R.id.draftDivider);

        if (draftMode) {
            clearBtn.setVisibility(View.VISIBLE);
            clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empties the chosen items, updates the adapter to match, and moves straight
                    // on to the upload.
                    options.clear();
                    ((PagingOptionsAdapter) getAdapter()).setPagingItems(options);
                    finishSelection();
                }
            });

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomDivider.getLayoutParams();
            params.setMargins(0, 0, 0,
                                      (int) DensityUtils.dpToPx(50.0F, getContext()));
            bottomDivider.setLayoutParams(params);
        }

        ((AnimatorSettings) peekRecyclerView().getItemAnimator()).setAnimationsEnabled(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so that a recreated fragment can re-select the same sections once the options
        // reload.
        outState.putIntArray(PARAM_EXPANDED_SECTIONS,
                ((PagingOptionsAdapter) getAdapter()).getSelectedPositions());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_paging, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem itemNext = menu.findItem(R.id.menuNext);
        // Next is enabled only when at least one item is chosen. onItemSelected invalidates the
        // menu, so this check runs again after each change.
        itemNext.setEnabled(options.size() > 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuNext) {
            // The event still goes to super afterwards, and super's result is returned.
            finishSelection();
        }

        return super.onOptionsItemSelected(item);
    }

    protected PagingOptionsAdapter createPagingAdapter() {
        return new PagingOptionsAdapter(this);
    }

    @Override
    public void onItemSelected(UploadOptions.PagingOptionsItem optionsItem, boolean selected) {
        if (selected) {
            // The adapter has already updated its own copy. This keeps options in step, and
            // setPagingItems below then refills the adapter's copy from options.
            options.add(optionsItem);
        } else {
            options.remove(optionsItem);
        }

        // requireActivity throws when the fragment is detached, so the menu is refreshed only
        // while attached.
        if (isAdded()) {
            requireActivity().invalidateOptionsMenu();
        }

        ((PagingOptionsAdapter) getAdapter()).setPagingItems(options);
    }

    @Override
    public void onSelectionCleared() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MessageHelper.INSTANCE.showToast(activity,
                                                    R.string.paging_option_max_selection,
                                                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected DataLoader.LoaderSource createDataProvider() {
        return new OptionsLoader();
    }

    private void finishSelection() {
        if (isAdded() && getActivity() instanceof UploadActivity) {
            ((UploadActivity) getActivity()).openCaseUpload();
        }
    }

    class OptionsLoader extends DefaultLoaderCondition {

        private OptionsLoader() {}

        @Override
        public int load(final DataLoader.LoadResultHandler handler) {
            ApiHelper.Companion.getInstance().getUploadOptions(new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The result is cast to UploadOptions, so a result of any other type throws
                    // ClassCastException here.
                    applyOptions((UploadOptions) result);
                }

                public void applyOptions(UploadOptions uploadOptions) {
                    ((PagingOptionsAdapter) getAdapter()).setPagingOptions(uploadOptions);

                    // Apply the default selection
                    if (expandedSections != null) {
                        // select previously selected sections
                        for (int section : expandedSections) {
                            ((PagingOptionsAdapter) getAdapter()).setSelected(section, true);
                        }
                    } else {
                        // Without saved positions, each chosen item selects the section that
                        // contains it; two items in one section select that section twice.
                        for (UploadOptions.PagingOptionsItem item : options) {
                            int section = findSectionIndex(item, uploadOptions.pagingOptions);

                            // select the section based on the selected item
                            if (section != -1) {
                                ((PagingOptionsAdapter) getAdapter()).setSelected(section, true);
                            }
                        }
                    }

                    // Success is reported only after the sections are selected, so the list state
                    // is complete when loading finishes.
                    handler.onSuccess();
                }

                @Override
                public void onFailure(Exception error) {
                    handler.onFailure(error);
                }
            });

            return 1;
        }

        private int findSectionIndex(UploadOptions.PagingOptionsItem item,
                List<UploadOptions.PagingOptionsSection> optionsSections) {

            // Returns the first section whose members contain the item by equals. The index
            // follows the same order setPagingOptions uses when adding section holders.
            for (int i = 0; i < optionsSections.size(); i++) {
                if (optionsSections.get(i).members.contains(item)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
