/*
 * Search box that suggests descriptors as the user types and reports the one picked to the hosting
 * activity. The adapter's Filter runs searchDescriptors on a worker thread, which calls the
 * repository synchronously and posts showing and hiding of the spinner to the main thread through
 * the Handler. publishResults then hands the query and the found items to the adapter. A click
 * looks up the descriptor by position, passes it to the listener and hides the keyboard. lastQuery
 * remembers a query that found nothing, so longer queries beginning with it are not sent.
 */
package com.caltevik.android.screens.expertise;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import com.caltevik.android.R;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.Descriptor;
import com.caltevik.android.api.content.Specialty;

import java.util.List;

import unnamed.AppSession;
import unnamed.BaseFragment;
import unnamed.InviteRepository;
import unnamed.SearchAdapter;

public class ExpertiseSearchFragment extends BaseFragment {

    /**
     * Created in onCreate on the main thread, so runnables posted from the filter's worker thread
     * run on the main thread.
     */
    private Handler handler;

    private SearchAdapter adapter;

    /**
     * Set only when the activity implements DescriptorSelectListener, and cleared on detach.
     */
    private DescriptorSelectListener listener;

    private View spinnerView;

    /**
     * The latest query that returned null or an empty list; only the filter thread reads and
     * writes it.
     */
    private CharSequence lastQuery;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DescriptorSelectListener) {
            listener = (DescriptorSelectListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();

        final Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                final FilterResults results = new FilterResults();
                final List<Descriptor> foundItems = searchDescriptors(constraint);
                if (foundItems != null) {
                    // count stays 0 when the search returns null, as it does for an empty or
                    // skipped query.
                    results.count = foundItems.size();
                }
                results.values = foundItems;
                return results;
            }

            @Override
            protected void publishResults(final CharSequence constraint, final FilterResults results) {
                if (constraint != null) {
                    adapter.setQuery(constraint.toString());
                }
                // values is null for empty, skipped or failed searches, so setItems must accept
                // null.
                adapter.setItems((List<Descriptor>) results.values);
            }
        };

        adapter = new SearchAdapter(filter);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_expertise_search, container, false);
    }

    @Override
    public void onViewCreated(final View v, final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The panel gets a white background and the toolbar's elevation; setElevation exists only
        // from API 21 on, hence the version check.
        v.setBackgroundColor(Color.WHITE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.setElevation(getResources().getDimensionPixelOffset(R.dimen.toolbar_elevation));
        }

        final AutoCompleteTextView searchView = (AutoCompleteTextView) v.findViewById(R.id.search_view);
        searchView.setHint(canAddExpertise() ? R.string.expertise_add_hint : R.string.expertise_add_hint_interests);
        searchView.setAdapter(adapter);
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final Descriptor result = adapter.getDescriptor(position);
                // The listener is called without a check, so the hosting activity must implement
                // DescriptorSelectListener.
                listener.onDescriptorSelected(result);

                // hide virtual keyboard if shown
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        });

        spinnerView = v.findViewById(R.id.search_spinner);
    }

    protected boolean canAddExpertise() {
        final CurrentUser user = AppSession.get(getActivity()).getCurrentUser();
        if (user != null) {
            final Specialty specialty = user.getSpecialty();
            return specialty != null && specialty.canAddExpertise;
        }
        return false;
    }

    private List<Descriptor> searchDescriptors(final CharSequence query) {
        // isAdded also protects the getActivity call below; returning null publishes no items.
        if (!isAdded() || TextUtils.isEmpty(query)) {
            return null;
        }
        // skip queries that extend one which already found nothing
        if (lastQuery == null || TextUtils.indexOf(query, lastQuery) != 0) {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != spinnerView) {
                            spinnerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Blocking call, made on the filter's worker thread.
                final List<Descriptor> found = InviteRepository.getInstance(getActivity())
                        .findDescriptors(query.toString());
                if (found == null || found.isEmpty()) {
                    lastQuery = query;
                }
                return found;
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                // finally also runs after the return above, so every search that shows the spinner
                // hides it again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != spinnerView) {
                            spinnerView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
        return null;
    }

    /**
     * Implemented by the hosting activity to receive the descriptor the user picked.
     */
    public interface DescriptorSelectListener {
        public void onDescriptorSelected(Descriptor descriptor);
    }
}
