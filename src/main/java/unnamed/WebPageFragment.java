/*
 * Shows a web page in a WebView, loading either HTML or a URL taken from the fragment arguments.
 * onViewCreated finds the WebView and routes page errors, load completion, link navigation and
 * title events to overridable hooks that do nothing by default. It then applies the settings and
 * calls loadContent, so the WebView exists before any loading. Links whose URL contains the site
 * string stay in the WebView, and others open in an external app. When an OK label is supplied, an
 * always-shown menu item finishes the activity.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

public class WebPageFragment extends ContentFragment {

    protected WebView webView;

    private MenuItem menuItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the options-menu callbacks below are never invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webpage, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(R.id.fragment_webpage_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Callbacks can arrive after the fragment is detached, and this guard keeps the
                // hooks from running then.
                if (isAdded()) {
                    WebPageFragment.this.onPageError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (isAdded()) {
                    WebPageFragment.this.onPageLoaded(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // While the fragment is detached this returns false, so the WebView loads the URL
                // itself.
                return isAdded() && WebPageFragment.this.handleUrlOverride(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (isAdded()) {
                    WebPageFragment.this.onTitleReceived(view, title);
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Follows the system font scale, so a scale of 1.3 gives 130 percent.
        webView.getSettings().setTextZoom((int) (100 * getResources().getConfiguration().fontScale));
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        loadContent();
    }

    /**
     * Without arguments nothing is loaded. Non-empty HTML takes priority; otherwise the PARAM_URL
     * value is loaded.
     */
    protected void loadContent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String htmlData = bundle.getString("PARAM_HTML_DATA");
            if (!TextUtils.isEmpty(htmlData)) {
                webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
            } else {
                webView.loadUrl(getUrl());
            }
        }
    }

    /**
     * Returns null when arguments exist but lack the key, since Bundle.getString returns null in
     * that case.
     */
    protected @Nullable String getUrl() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString("PARAM_URL");
        }
        return "";
    }

    /**
     * A null or empty label means no menu item is added.
     */
    protected String getOkLabel() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString("PARAM_OK");
        }
        return "";
    }

    public String getBackMessage() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString("PARAM_BACK_MESSAGE");
        }
        return "";
    }

    protected void onPageError(WebView view, int errorCode, String description, String failingUrl) {

    }

    protected void onTitleReceived(WebView view, String title) {

    }

    protected void onPageLoaded(WebView view, String url) {

    }

    /**
     * Returning false lets the WebView load the URL in place; true means the fragment took it
     * over. URLs containing the host string stay in the WebView. A link that no installed app
     * handles is ignored.
     */
    protected boolean handleUrlOverride(WebView view, String url) {
        // Links to other sites are handed to an external app
        if (url.contains("site.example")) {
            // This is a plain substring match on the whole URL, so the string appearing in a path
            // or query also keeps the link here.
            return false;
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app handles this link; keep the current page.
            }
            return true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!TextUtils.isEmpty(getOkLabel())) {
            // The item is kept so onOptionsItemSelected can recognise it by identity and
            // onPrepareOptionsMenu can enable or disable it.
            menuItem = menu.add(getOkLabel());
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menuItem != null) {
            // isMenuEnabled is asked each time the menu is prepared and defaults to true.
            menuItem.setEnabled(isMenuEnabled());
        }
    }

    protected boolean isMenuEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);
        // The superclass runs first; a tap on the OK item is then reported as handled whatever the
        // superclass returned.
        if (item == menuItem) {
            closeActivity();
            handled = true;
        }
        return handled;
    }

    protected void closeActivity() {
        // Finishing the hosting activity also removes this fragment.
        getActivity().finish();
    }
}
