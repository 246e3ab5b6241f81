/*
 * Passes WebView events to a Listener. Every navigation request goes to the listener and is kept
 * out of the view. Each finished load reports true and then asks the page's script to report its
 * body height.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HtmlViewClient extends WebViewClient {

    Listener listener;

    HtmlViewClient(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        listener.onUrlClicked(url);
        // Returning true cancels the WebView's own navigation, so a clicked link never replaces
        // the shown content.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        listener.onPageLoaded(true);
        // This calls ITBL.resize with the body's rendered height, so it does something only if the
        // page defines ITBL.
        view.loadUrl("javascript:ITBL.resize(" +
                "document.body.getBoundingClientRect().height)");
    }

    public interface Listener {
        void onPageLoaded(boolean isHtmlLoaded);
        void onUrlClicked(String url);
    }
}
