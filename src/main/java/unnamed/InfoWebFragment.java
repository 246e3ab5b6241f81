/*
 * Shows report guidance in a web view and offers a done menu item that notifies the hosting
 * context when that context implements InfoListener.
 */
package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Displays info and reporting guidelines. Content depends on type of report being submitted.
 */
public class InfoWebFragment extends WebPageFragment {

    private InfoListener listener;

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement InfoListener leaves the listener null, and the done item
        // then notifies no one.
        if (context instanceof InfoListener) {
            listener = (InfoListener) context;
        }
    }

    @Override public void onDetach() {
        super.onDetach();

        listener = null;
    }

    private int getFlagType() {
        return getArguments().getInt("PARAM_FLAG_TYPE", 0);
    }

    @Override protected void loadContent() {
        // Only flag type 0, which is also the default when the argument is absent, loads the HTML
        // string; other types load nothing here.
        if (getFlagType() == 0) {
            webView.loadDataWithBaseURL(null, getString(R.string.report_info_case_mods), "text/html", "UTF-8", null);
        }
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_web_page, menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            if (listener != null) {
                listener.onDone();
            }
            // The done item counts as handled even when no listener is attached.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Provides a callback for when the user taps the done menu item.
     */
    public interface InfoListener {
        void onDone();
    }
}
