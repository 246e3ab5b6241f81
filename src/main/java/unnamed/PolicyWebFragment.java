/*
 * Shows the policy page named in the API config in a web view and finishes the activity when the
 * page fails to load. When closing is requested it first fetches the same URL again over
 * HttpTransport. The menu stays disabled while that request runs; an IO error or a non-200 reply
 * finishes the activity, and a 200 reply re-enables the menu.
 */
package unnamed;

import android.os.Bundle;
import android.webkit.WebView;

import java.io.IOException;

public class PolicyWebFragment extends WebPageFragment {
    private HttpTransport client;
    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = new HttpTransport();
    }

    @Override
    protected String getUrl() {
        return ApiHelper.Companion.getInstance().getConfig().getPolicyUrl();
    }

    @Override
    protected String getOkLabel() {
        return getString(R.string.policy_ok);
    }

    @Override
    public String getBackMessage() {
        return getString(R.string.back_message_policy);
    }

    @Override
    protected void onPageError(WebView view, int error, String description, String failingUrl) {
        getActivity().finish();
    }

    @Override
    protected void onTitleReceived(WebView view, String title) {
        getActivity().setTitle(title);
    }

    @Override
    protected void closeActivity() {
        // Setting loading before invalidateOptionsMenu makes isMenuEnabled return false for the
        // rebuilt menu while the request runs.
        loading = true;
        getActivity().invalidateOptionsMenu();
        Request request = new Request.Builder(getUrl()).build();
        client.executeAsync(request, new HttpTransport.ResponseListener() {
            @Override
            public void onError(Request request, IOException error) {
                // The reply may arrive after the fragment is removed, when getActivity would
                // return null, so nothing runs then.
                if (isAdded()) {
                    getActivity().finish();
                }
            }

            @Override
            public void onResponse(Response response) {
                if (isAdded()) {
                    // Only status 200 counts as success; any other code finishes the activity.
                    if (response.getCode() != 200) {
                        getActivity().finish();
                    } else {
                        loading = false;
                        getActivity().invalidateOptionsMenu();
                    }
                }
            }
        });
    }

    @Override
    protected boolean isMenuEnabled() {
        return !loading;
    }
}
