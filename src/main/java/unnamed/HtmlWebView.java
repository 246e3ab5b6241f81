/*
 * Shows an HTML string in a WebView. loadHtmlContent loads the markup, attaches an HtmlViewClient
 * for the given listener, and makes the view transparent, non-overscrolling and script-enabled.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

class HtmlWebView extends WebView {

    HtmlWebView(Context context) {
        super(context);
    }

    void loadHtmlContent(HtmlViewClient.Listener listener, String content) {
        HtmlViewClient mHtmlViewClient = new HtmlViewClient(listener);

        loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
        setWebViewClient(mHtmlViewClient);

        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // ARGB 0x00000000 has zero alpha, so the parent's background shows through.
        setBackgroundColor(0x00000000);

        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        // Scripting must be on for the resize call that HtmlViewClient makes after a page
        // finishes.
        getSettings().setJavaScriptEnabled(true);
    }
}
