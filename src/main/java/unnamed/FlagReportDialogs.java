/*
 * Shows the flag dialog for a comment and submits the report. The first dialog offers four radio
 * rows kept exclusive by RadioButtonGroup. Continue maps the checked option to a reason code and
 * submits, except for the other option, which opens a second dialog for free text. That second
 * dialog either submits with code 4 or goes back, which rebuilds the first dialog. A successful
 * report is broadcast as a flag change on the comment.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class FlagReportDialogs {

    //makes sure that only one radio button is checked at a time
    static class RadioButtonGroup implements CompoundButton.OnCheckedChangeListener {
        /**
         * Every added button, in order; a newly checked one unchecks all the others.
         */
        final List<RadioButton> buttons = new ArrayList<RadioButton>();
        /**
         * Id of the last button checked; it stays 0 until one is checked.
         */
        private int selectedId;

        /**
         * The listener is set before the checked test, so a button that starts checked is recorded
         * and unchecks earlier ones. Returns this so calls can chain.
         */
        public RadioButtonGroup addButton(RadioButton button) {
            button.setOnCheckedChangeListener(this);
            buttons.add(button);
            if (button.isChecked()) {
                onCheckedChanged(button, true);
            }
            return this;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Unchecking the others fires this method again with false, which does nothing, so
            // only the newly checked button sets selectedId.
            if (isChecked) {
                for (RadioButton button : buttons) {
                    if (button != compoundButton) {
                        button.setChecked(false);
                    }
                }
                selectedId = compoundButton.getId();
            }
        }

        public int getSelectedId() {
            return selectedId;
        }
    }

    /**
     * Lets a tap anywhere on a row act as a tap on its radio button, which then passes through the
     * group's listener.
     */
    static class RadioClickForwarder implements View.OnClickListener {
        private final View target;

        RadioClickForwarder(View target) {
            this.target = target;
        }

        @Override
        public void onClick(View view) {
            target.performClick();
        }
    }

    /**
     * Each row and radio is looked up by id in the inflated layout, so the layout must hold all
     * eight views.
     */
    public static void showReportDialog(Context context, int contentType, String contentId, int imageType, String commentId) {
        AppAlertDialog.Builder builder = new AppAlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(builder.getContext());
        View   dialogView   = inflater.inflate(R.layout.fragment_flag_options, null, false);
        final RadioButtonGroup group = new RadioButtonGroup();
        group.addButton((RadioButton) dialogView.findViewById(R.id.flag_option_spam))
             .addButton((RadioButton) dialogView.findViewById(R.id.flag_option_inappropriate))
             .addButton((RadioButton) dialogView.findViewById(R.id.flag_option_irrelevant))
             .addButton((RadioButton) dialogView.findViewById(R.id.flag_option_other));

        dialogView.findViewById(R.id.row_spam).setOnClickListener(new RadioClickForwarder(dialogView.findViewById(R.id.flag_option_spam)));
        dialogView.findViewById(R.id.row_inappropriate).setOnClickListener(new RadioClickForwarder(dialogView.findViewById(R.id.flag_option_inappropriate)));
        dialogView.findViewById(R.id.row_irrelevant).setOnClickListener(new RadioClickForwarder(dialogView.findViewById(R.id.flag_option_irrelevant)));
        dialogView.findViewById(R.id.row_other).setOnClickListener(new RadioClickForwarder(dialogView.findViewById(R.id.flag_option_other)));
        builder.setView(dialogView).setMessage(R.string.flag_report).setPositiveButton(R.string.button_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The other option submits nothing here; the second dialog does.
                if (group.getSelectedId() == R.id.flag_option_other) {
                    showOtherReasonDialog(context, contentType, contentId, imageType, commentId);
                    return;
                }
                // Spam gives 5, inappropriate gives 1, and anything else gives 2: irrelevant, or
                // no choice at all, when selectedId is still 0.
                int reasonId = group.getSelectedId() == R.id.flag_option_spam ? 5 : group.getSelectedId() == R.id.flag_option_inappropriate ? 1 : 2;
                submitReport(context, contentType, contentId, imageType, commentId, reasonId, null);
            }
        }).setNegativeButton(R.string.global_cancel, null);
        builder.show();
    }

    private static void showOtherReasonDialog(final Context context, final int contentType, final String contentId, final int imageType, final String commentId) {
        AppAlertDialog.Builder builder = new AppAlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(builder.getContext());
        View   dialogView   = inflater.inflate(R.layout.dialog_flag_reason, null, false);
        // The text is read only when Continue is pressed; an empty field is sent as an empty
        // string.
        final EditText reasonEditText = dialogView.findViewById(R.id.editText_flag_reason);
        builder.setView(dialogView).setMessage(R.string.flag_report).setPositiveButton(R.string.button_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Code 4 goes with a free-text reason.
                submitReport(context, contentType, contentId, imageType, commentId, 4, reasonEditText.getText().toString());
            }
        }).setNegativeButton(R.string.global_cancel, null).setNeutralButton(R.string.action_back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Back builds a fresh first dialog with a new group, so the earlier radio choice
                // is lost.
                showReportDialog(context, contentType, contentId, imageType, commentId);
            }
        });
        builder.show();
    }

    /**
     * otherReason is null except with code 4. Only success is overridden here; failure is left to
     * HyperApi.DefaultCallback.
     */
    private static void submitReport(final Context context, int contentType, String contentId, int imageType, final String commentId, int reportReasonCode, String otherReason) {
        ApiHelper.Companion.getInstance().reportComment(commentId, contentType, contentId, imageType, reportReasonCode, otherReason, new HyperApi.DefaultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                onReported(v);
            }
            
            public void onReported(Void ignored) {
                // Announces that this comment is now flagged.
                ContentBroadcasts.broadcastCommentFlagChanged(context, contentId, commentId, true);
            }
        });
    }
}
