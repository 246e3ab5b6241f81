/*
 * Shows the terms of service in a web page fragment whose URL comes from LanguageHeaderProvider.
 * When the page finishes loading, an attached context that implements OnTermsDismissedListener is
 * called. When loading fails, the page is blanked and a dialog that cannot be cancelled, worded by
 * whether the device is online, finishes the activity when its button is pressed.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

import com.caltevik.android.model.ConnectivityHelper;

/**
 * Display the terms of service in a web view.
 *
 * An attached context implementing {@link TermsOfServiceFragment.OnTermsDismissedListener}
 * is notified once the page has loaded. A load error shows a dialog that
 * closes the activity.
 */

public class TermsOfServiceFragment extends WebPageFragment {

    public interface OnTermsDismissedListener {
        void onTermsDismissed();
    }

    private LanguageHeaderProvider termsContent;
    private ConnectivityHelper connectivityHelper;
    private OnTermsDismissedListener listener;

    public TermsOfServiceFragment() { }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The listener is taken from the context only if it implements the interface, and it is
        // dropped on detach so no callback reaches a detached context.
        if (activity instanceof OnTermsDismissedListener) {
            listener = (OnTermsDismissedListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both helpers are set before super.onCreate runs; getUrl reads termsContent, so it has to
        // be non-null whenever the URL is asked for.
        termsContent = new LanguageHeaderProvider();
        connectivityHelper = new ConnectivityHelper(getActivity());

        super.onCreate(savedInstanceState);
        // Screen tracking runs only on first creation, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) {
            AnalyticsTracker.Companion.getOrCreateInstance().trackScreen("Page_TermsOfService");
        }
    }
    
    @Override
    protected String getUrl() {
        return termsContent.getLanguageHeader();
    }

    private void showErrorDialog(int message) {
        // isAdded guards getActivity, which both the dialog builder and the finish call need.
        if (isAdded()) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.error_terms_title)
                    .setMessage(message).setCancelable(false)
                    .setPositiveButton(R.string.decline_dialog_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }).show();
        }
    }
    
    @Override
    protected void onPageLoaded(WebView view, String url) {
        // The listener is called as soon as the page has loaded; with no listener attached, the
        // load goes unnoticed.
        if (listener != null) {
            listener.onTermsDismissed();
        }
    }
    
    @Override
    protected void onPageError(final WebView view, int errorCode, String description, String failingUrl) {
        boolean connected = connectivityHelper.isConnected();
        // Failures while connected get the generic message, and failures while offline get the
        // offline message.
        showErrorDialog(connected ? R.string.error_generic : R.string.error_terms_offline);
        // Loading about:blank replaces the web view's error page behind the dialog.
        view.loadUrl("about:blank");
    }
}
