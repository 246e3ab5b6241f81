/*
 * Base fragment for infinite content feeds using ContentItemAdapter2. It keeps stateCache, a
 * ParcelableMap that survives instance state and that subclasses hand to their adapters. While the
 * fragment exists it listens for change broadcasts and applies accepted cases and flag changes to
 * the adapter by case ID. ContentCardPresenter routes card actions back to the same adapter.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.model.broadcast.ChangeBroadcastReceiver;

public abstract class ContentListFragment extends InfiniteListFragment<ContentItemAdapter2, ContentItem> {

    private ChangeBroadcastReceiver changeReceiver;

    protected ParcelableMap stateCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Either the restored map or a new one; it is assigned before super.onCreate so it is
        // ready for any subclass code the base creation runs.
        if (savedInstanceState != null) {
            stateCache = (ParcelableMap) savedInstanceState.getParcelable("PARAM_STATE_CACHE");
        } else {
            stateCache = new ParcelableMap();
        }

        changeReceiver = new ChangeBroadcastReceiver();
        changeReceiver.setListener(new ContentListCallback());
        // Registered here and unregistered in onDestroy; the two calls must stay paired in these
        // callbacks.
        getActivity().registerReceiver(changeReceiver, ChangeBroadcastReceiver.caseFilter);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coordinator_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(changeReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("PARAM_STATE_CACHE", stateCache);
    }

    @Override
    protected int getRequestCount(boolean initial) {
        // Returns a string resource ID, not a number, chosen by whether this is the first request.
        return initial ? R.string.feed_count_first : R.string.feed_count_next;
    }

    class ContentListCallback extends ContentChangeBase {

        private ContentListCallback() {}

        @Override
        public void onCaseAccepted(String caseId) {
            getAdapter().selectById(caseId);
        }

        @Override
        protected void onFlagChanged(String caseId, ContentItem item) {
            // A flagged item is selected by ID; an unflagged one only triggers a list refresh.
            if (item.isFlagged()) {
                getAdapter().selectById(caseId);
            } else {
                getAdapter().notifyDataChanged();
            }
        }

        @Override
        protected ContentItem getItem(String caseId) {
            return (ContentItem) getAdapter().getById(caseId);
        }
    }

    public class ContentCardPresenter extends CaseCardPresenter {

        public ContentCardPresenter(Activity activity, ContentFragment fragment, String screenName) {
            super(activity, fragment, getDetailHelper2(), getMetricsHelper3(), screenName);
        }

        @Override
        protected void refreshList() {
            getAdapter().notifyDataChanged();
        }

        @Override
        protected void refreshCase(ItemHolder holder) {
            getAdapter().notifyItemChanged(holder.getPosition());
        }

        @Override
        protected void onCaseRemoved(String caseId) {
            getAdapter().selectById(caseId);
        }

        @Override
        protected void onCaseUpdated(ContentItem item) {
            // Finds the item's current position by ID and replaces it there.
            int position = getAdapter().indexOfId(item.getID());
            getAdapter().setItem(position, item);
        }
    }

}
