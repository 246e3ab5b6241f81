/*
 * Shows a confirmation dialog whose title, message and button texts come from four argument
 * strings. It reports the user's choice to the hosting context only when that context implements
 * ConfirmListener. The listener is picked up in onAttach and cleared in onDetach, and every
 * callback checks it for null. The positive button maps to onConfirm. The negative button and a
 * cancel both map to onDeclined. Every dismissal maps to onDismissed.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

public class ConfirmDialogFragment extends BaseDialogFragment {

  /**
   * A button press also dismisses the dialog, so onDismissed follows onConfirm or onDeclined.
   */
  public interface ConfirmListener {
    void onConfirm();
    void onDeclined();
    void onDismissed();
  }

  private ConfirmListener listener;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // If the host does not implement the interface, listener stays null and every choice is
    // silently dropped.
    if (context instanceof ConfirmListener) {
      listener = (ConfirmListener) context;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so that callbacks arriving after detach do not reach an activity the fragment no
    // longer belongs to.
    listener = null;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Bundle args = getArguments();
    String title = args.getString("PARAM_TITLE");
    String message = args.getString("PARAM_MESSAGE");
    String yesText = args.getString("PARAM_YES");
    String noText = args.getString("PARAM_NO");

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(title);
    builder.setMessage(message);

    // One listener serves both buttons and tells them apart by the which code; any other code is
    // ignored.
    DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
          if (which == AlertDialog.BUTTON_POSITIVE) {
            listener.onConfirm();
          } else if (which == AlertDialog.BUTTON_NEGATIVE) {
            listener.onDeclined();
          }
        }
      }
    };
    // A null or empty label omits that button. With both labels empty, the dialog can only be
    // cancelled, which still reports onDeclined.
    if (!TextUtils.isEmpty(yesText)) {
      builder.setPositiveButton(yesText, actionListener);
    }
    if (!TextUtils.isEmpty(noText)) {
      builder.setNegativeButton(noText, actionListener);
    }
    return builder.create();
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (listener != null) {
      // Cancelling, for example with back or an outside touch, counts as declining.
      listener.onDeclined();
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (listener != null) {
      listener.onDismissed();
    }
  }
}
