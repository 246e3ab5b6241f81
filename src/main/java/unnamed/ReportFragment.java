/*
 * Collects a free-text report about a case, a user or a URL and sends it through ApiHelper. The
 * PARAM_FLAG_TYPE argument (0, 2 or 4) picks both the string resources shown and the API call
 * used. Submit is enabled only while text is present and no report is in flight; the text watcher
 * and sendReport call invalidateOptionsMenu so that onPrepareOptionsMenu re-checks. A submission
 * checks connectivity, asks for confirmation in a dialog, then sends, and ReportCallback shows the
 * outcome and, on success, tells the hosting activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.caltevik.android.model.ConnectivityHelper;

/**
 * Allows users to report a case, a user or a URL.
 */
public class ReportFragment extends ContentFragment {

    private int titleRes;
    private int hintRes;
    private int messageRes;
    private int errorRes;
    private int successRes;

    /**
     * 0 stands for a case, 2 for a user and 4 for a URL, matching the strings chosen in
     * configureStrings and the arguments read in sendReport.
     */
    private int flagType;
    /**
     * True from sendReport until a failure arrives; while it is true the submit item stays
     * disabled.
     */
    private boolean submitting;

    private EditText editText;
    private MessageToaster messages;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        messages = new MessageToaster(this.getActivity());
        flagType = getArguments().getInt("PARAM_FLAG_TYPE", 0);

        // The resources must be chosen before onViewCreated calls populateViews, which sets the
        // title from titleRes.
        configureStrings();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        editText = view.findViewById(R.id.report_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override public void afterTextChanged(Editable s) {
                // Update menu state to enable/disable 'Submit' button if text is present
                getActivity().invalidateOptionsMenu();
            }
        });

        populateViews(view);
    }

    private void configureStrings() {
        // Any other flag type leaves every resource at 0.
        switch(flagType) {
            case 0:
                titleRes = R.string.report_details_title_d1;
                messageRes = R.string.report_details_dialog_message_d1;
                errorRes = R.string.report_error_general;
                successRes = R.string.report_success_message_d1;
                break;
            case 2:
                titleRes = R.string.report_details_title_user;
                messageRes = R.string.report_details_dialog_message_user;
                errorRes = R.string.report_error_user;
                successRes = R.string.report_success_message_user;
                break;
            case 4:
                titleRes = R.string.report_details_title_url;
                messageRes = R.string.report_details_dialog_message_url;
                errorRes = R.string.report_error_url;
                successRes = R.string.report_success_message_url;
                break;
        }
    }

    private void populateViews(View view) {
        TextView title = view.findViewById(R.id.report_title);
        TextView hint = view.findViewById(R.id.report_hint);

        title.setText(titleRes);
        // A hint is set only when hintRes is non-zero; otherwise the hint view keeps whatever text
        // it had.
        if (hintRes != 0) {
            hint.setText(hintRes);
        }
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_report, menu);
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem submit = menu.findItem(R.id.menu_submit);
        // For example, after the report is sent the flag is true, so the item stays disabled even
        // with text entered until a failure resets it.
        boolean submissionValid = !submitting && !TextUtils.isEmpty(editText.getText());
        submit.setEnabled(submissionValid);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_submit) {
            submit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void submit() {
        ConnectivityHelper connectivityHelper = new ConnectivityHelper(getActivity());
        boolean connected = connectivityHelper.isConnected();

        // When offline, the error message is shown and no dialog opens; when online, the report is
        // sent only after the user agrees in the dialog.
        if (!connected) {
            messages.showMessage(errorRes);
        } else {
            new AlertDialog.Builder(getActivity())
                .setMessage(messageRes)
                .setPositiveButton(R.string.report_details_dialog_agree, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) { sendReport(); }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
        }
    }

    protected void sendReport() {
        Bundle args = getArguments();
        ReportCallback cb = new ReportCallback();
        // Setting the flag and invalidating the menu disables submit before the request starts,
        // which blocks a second submission.
        submitting = true;
        getActivity().invalidateOptionsMenu();

        if (flagType == 0) {
            String itemId = args.getString("PARAM_ITEM_ID");
            int imageType = args.getInt("PARAM_IMAGE_TYPE", 0);
            // Each branch sends only when its argument is present: the item id and image type for
            // a case, the username for a user, and the URL for a URL report.
            if (itemId != null) {
                String comment = editText.getText().toString();
                ApiHelper.Companion.getInstance().flagImage(itemId, imageType, comment, cb);
            }
        } else if (flagType == 2) {
            String userId = args.getString("PARAM_USERNAME");
            if (userId != null) {
                ApiHelper.Companion.getInstance().postUserComment(userId, editText.getText().toString(), cb);
            }
        } else if (flagType == 4) {
            String url = args.getString("PARAM_URL");
            if (url != null) {
                ApiHelper.Companion.getInstance().reportUrl(url, editText.getText().toString(), cb);
            }
        }
    }

    class ReportCallback implements ApiCallbacks.ApiCallback {

        private ReportCallback() {}

        @Override public void onSuccess(Object result) {
            // The result is cast to Void, so the success path uses no payload.
            handleSuccess((Void) result);
        }

        public void handleSuccess(Void result) {
            // Nothing happens once the fragment is no longer added. Otherwise the success toast
            // shows, a flag-changed broadcast goes out for case and user reports but not URL ones,
            // and the activity is told.
            if (isAdded()) {
                showToast(successRes);

                if (flagType == 0) {
                    ContentBroadcasts.broadcastCaseFlagChanged(getContext(), getArguments().getString("PARAM_ITEM_ID"), true);
                } else if (flagType == 2) {
                    ContentBroadcasts.broadcastUserFlagChanged(getContext(), getArguments().getString("PARAM_USERNAME"), true);
                }

                // The hosting activity is cast to ReportListener, so it must implement that
                // interface.
                getReportListener().onReported();
            }
        }

        @Override public void onFailure(Exception e) {
            // The flag resets even when the fragment is detached, but the menu is refreshed only
            // while the fragment is added.
            submitting = false;
            if (isAdded()) {
                getActivity().invalidateOptionsMenu();
            }

            messages.showMessage(0, errorRes);
        }
    }

    protected void showToast(int resId) {
        FragmentActivity activity = getActivity();
        // The callback may run after detachment, when getActivity returns null, and the toast is
        // skipped then.
        if (activity != null) {
            MessageHelper.INSTANCE.showToast(activity, resId, Toast.LENGTH_SHORT);
        }
    }

    private ReportListener getReportListener() {
        return (ReportListener) getActivity();
    }

    /**
     * Provides a callback for when an item has been reported. Used as a hook so that other interested
     * listener objects can perform an action when the item is successfully reported.
     */
    public interface ReportListener {
        void onReported();
    }
}
