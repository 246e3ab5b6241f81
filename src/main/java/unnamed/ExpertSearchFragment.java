/*
 * Search fragment that loads its pages from a descriptor search, using a descriptor id taken from
 * the fragment arguments, and tells the adapter which descriptor is selected.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.caltevik.android.api.content.FeedItem;
import com.caltevik.android.api.content.SearchResults;

import java.util.List;

public class ExpertSearchFragment extends BaseSearchFragment {

    private String descriptorId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.containsKey("PARAM_DESCRIPTOR_ID")) {
            // Left null when the argument is absent.
            descriptorId = args.getString("PARAM_DESCRIPTOR_ID");
        }

        super.onCreate(savedInstanceState);

        // select the descriptor once the adapter has been created
        FeedAdapter adapter = getAdapter();
        // Runs after super.onCreate, by which point getAdapter() returns the adapter; the id
        // passed may be null.
        adapter.selectDescriptor(descriptorId);
    }

    @Override
    protected void fetchPage(ApiCallback<List<FeedItem>> callback, int offset, int limit) {
        // Without a descriptor id, no request is made and the callback is never called.
        if (TextUtils.isEmpty(descriptorId)) {
            return;
        }

        ApiHelper.Companion.getInstance().searchByDescriptor(offset,
                limit, descriptorId, new ApiHelper.ResultMapper<SearchResults, List<FeedItem>>(callback) {
                    @Override
                    protected List<FeedItem> convert(SearchResults results) {
                        // Only the results list is kept from the search response.
                        return results.results;
                    }
                });
    }

    @Override
    public String getScreenName() {
        return "ExpertSearch";
    }
}
