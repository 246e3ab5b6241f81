/*
 * Chooses the screen that starts an upload. When the account configuration allows uploads, it
 * returns an intent for UploadActivity carrying the given extras, placed behind the community
 * guidelines screen the first time. Otherwise it shows the stored rejection reason and returns
 * null, which callers must handle.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.caltevik.android.api.content.AccountConfiguration;
import com.caltevik.android.ui.screens.upload.CommunityGuidelinesActivity;
import com.caltevik.android.ui.screens.upload.UploadActivity;

import java.util.Map;

public class UploadLauncher {

  private final Context context;
  private final PrefsHelper prefs;

  public UploadLauncher(Context context) {
    this.context = context;
    prefs = new PrefsHelper(context);
  }

  public Intent createIntent(Bundle arguments) {
    AccountConfiguration configuration =
        ProfileManager.getInstance().getAccountConfiguration();
    // Requires a loaded account configuration, since the result is dereferenced without a null
    // check.
    if (configuration.getUpload()) {
      boolean guidelinesAccepted = prefs.isGuidelinesShown();

      Intent nextIntent = new Intent(context, UploadActivity.class);
      if (arguments != null) {
        nextIntent.putExtras(arguments);
      }

      if (!guidelinesAccepted) {
        Intent guidelinesIntent = new Intent(context, CommunityGuidelinesActivity.class);
        // The upload intent travels as an extra, so the guidelines screen can continue to it.
        guidelinesIntent.putExtra("PARAM_NEXT_INTENT", nextIntent);
        // The flag is set when the intent is built, so later calls go straight to upload even if
        // this intent is never started.
        prefs.setGuidelinesShown(true);
        return guidelinesIntent;
      } else {
        return nextIntent;
      }

    } else {
      showRejectionReason();
      return null;
    }
  }

  private void showRejectionReason() {
    AccountConfiguration configuration =
        ProfileManager.getInstance().getAccountConfiguration();
    String reason = null;
    Map<String, String> reasons = configuration.getReasons();
    if (reasons != null) {
      reason = reasons.get("upload");
    }
    // With no reasons map or no entry for upload, nothing is shown and the caller only gets null.
    if (reason != null) {
      MessageHelper.INSTANCE.showTopToast(context, reason, Toast.LENGTH_SHORT);
    }
  }

}
