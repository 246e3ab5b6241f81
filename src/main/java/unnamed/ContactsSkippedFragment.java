/*
 * Onboarding step shown after contacts are skipped, with one button that calls the wizard's
 * startMessaging.
 */
package unnamed;

import android.view.View;

/**
 * Onboarding's last screen when contacts were skipped: start messaging.
 */
public class ContactsSkippedFragment extends DMStepFragment {
    @Override
    protected void setUp() {
        text(R.id.dm_title, getString(R.string.dm_skipped_title));
        text(R.id.dm_body, getString(R.string.dm_skipped_body));
        button(R.id.dm_yes, R.string.dm_start_messaging, new View.OnClickListener() {
            @Override public void onClick(View v) {
                wizard().startMessaging();
            }
        });
    }
}
