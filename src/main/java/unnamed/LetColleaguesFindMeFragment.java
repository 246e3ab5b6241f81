/*
 * Sets the title and body text, then wires both buttons to pass the user's yes or no to the
 * wizard.
 */
package unnamed;

import android.view.View;

/**
 * Onboarding step: may colleagues find me?
 */
public class LetColleaguesFindMeFragment extends DMStepFragment {
    @Override
    protected void setUp() {
        text(R.id.dm_title, getString(R.string.dm_find_me_title));
        text(R.id.dm_body, getString(R.string.dm_find_me_body));
        // The buttons only report the choice; this step stores nothing itself.
        button(R.id.dm_yes, R.string.dm_allow, new View.OnClickListener() {
            @Override public void onClick(View v) {
                wizard().onFindMeChoice(true);
            }
        });
        button(R.id.dm_no, R.string.dm_not_now, new View.OnClickListener() {
            @Override public void onClick(View v) {
                wizard().onFindMeChoice(false);
            }
        });
    }
}
