/*
 * Shows a divided list of ContentItems inside an UploadActivity, loading them from the API each
 * time the fragment starts. A loading view stays up until the request answers. While started, it
 * hides the activity's rejection comment and shows it again on stop. Tapping a row asks the
 * activity to load that item as a draft.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.ui.screens.upload.UploadActivity;
import com.caltevik.android.ui.widgets.itemdecoration.DividerItemDecoration;

import java.util.List;

public class UploadFragment extends RecyclerFragment
                            implements RejectedItemBinder.OnItemClickListener {
    private View loadingView;

    @Override
    public RecyclerView.Adapter getAdapter() {
        return getItemAdapter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach(){
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireActivity throws when the fragment is not attached, so the check comes first.
        if(isAdded()) {
            if(requireActivity() instanceof UploadActivity) {
                ((UploadActivity) requireActivity()).hideRejectionComment();
            }
            loadItems();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // getActivity may be null here; instanceof is then false and nothing runs.
        if (getActivity() instanceof UploadActivity) {
            ((UploadActivity) getActivity()).showRejectionComment();
        }
    }

    @Override
    protected RecyclerView.Adapter<ItemHolder> createDefaultAdapter() {
        return new ContentItemAdapter(this);
    }

    public ContentItemAdapter getItemAdapter() {
        return (ContentItemAdapter) super.getAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingView = view.findViewById(R.id.loading);

        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), null);
        decoration.setDividerSize(3);
        decoration.setDividerColor(R.color.content_rejected_item_divider);
        peekRecyclerView().addItemDecoration(decoration);
    }

    protected void loadItems() {
        loadingView.setVisibility(View.VISIBLE);
        // Calls getContentItemsPage with 0 and 100 on every start. Success replaces the whole
        // adapter list, while failure only hides the loading view and leaves the previous items.
        ApiHelper.Companion.getInstance().getContentItemsPage(0, 100, new ApiRequest.ApiCallback() {
             void handleItems(List<ContentItem> items) {
                 getItemAdapter().setItems(items);
                 loadingView.setVisibility(View.GONE);
             }

            @Override
            public void onSuccess(Object data) {
                // data is cast without checks, so this request must deliver a List of ContentItem.
                handleItems((List<ContentItem>) data);
            }

            @Override
            public void onFailure(Exception exception) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(ItemHolder holder, ContentItem item) {
        if (getActivity() instanceof UploadActivity) {
            ((UploadActivity) getActivity()).loadDraft(item);
        }
    }
}
