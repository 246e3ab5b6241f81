/*
 * Onboarding step asking whether contacts may be matched. It fills the title and body, and its two
 * buttons pass true or false to the wizard's onContactsPermissionChoice.
 */
package unnamed;

import android.view.View;

/**
 * Onboarding step: may my contacts be matched with colleagues?
 */
public class ContactPermissionFragment extends DMStepFragment {
    @Override
    protected void setUp() {
        text(R.id.dm_title, getString(R.string.dm_contacts_title));
        text(R.id.dm_body, getString(R.string.dm_contacts_body));
        button(R.id.dm_yes, R.string.dm_allow, new View.OnClickListener() {
            @Override public void onClick(View v) {
                wizard().onContactsPermissionChoice(true);
            }
        });
        button(R.id.dm_no, R.string.dm_not_now, new View.OnClickListener() {
            @Override public void onClick(View v) {
                wizard().onContactsPermissionChoice(false);
            }
        });
    }
}
