/*
 * Owner variant of the profile screen. It adds the owner menu, opens the settings and edit
 * screens, starts the invite-colleagues dialog when online, and reloads after a successful edit.
 * On highlight it applies a pending SchemaAction: a named next page opens settings or edit, and
 * otherwise the action type picks invite, expertise wizard or verification. The base class's
 * highlight handling then always runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.SchemaAction;
import com.caltevik.android.model.ConnectivityHelper;
import com.caltevik.android.ui.screens.profile.edit.ProfileEditActivity;
import com.caltevik.android.ui.screens.profile.prefs.ProfileSettingsActivity;

public class ProfileFragment2 extends ProfileFragment implements TabContent
{
    private MessageToaster toaster;
    /**
     * Set only when the attaching context implements ProfileHost; otherwise it stays null.
     */
    ProfileHost listener;

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
        if(activity instanceof ProfileHost)
        {
            listener = (ProfileHost) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        toaster = new MessageToaster(getActivity());
    }

    @Override
    protected boolean isExplicitSelf()
    {
        // Marks the profile as the signed-in user's own profile in every case.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment_profile_owner, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handled items still reach super, and its return value is what the menu framework
        // receives.
        switch(item.getItemId())
        {
            case R.id.action_profile_settings:
                showExpertiseHint();
                break;
            case R.id.action_edit_profile:
                openEditProfile();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens ProfileSettingsActivity and passes along the current schema action.
     */
    public void showExpertiseHint()
    {
        Intent intent = new Intent(getActivity(), ProfileSettingsActivity.class);
        intent.putExtra("PARAM_SCHEMA_ACTION_ID", getSchemaAction());
        startActivity(intent);
    }

    public void openEditProfile()
    {
        Intent intent = new Intent(getActivity(), ProfileEditActivity.class);
        // Request code 3 is the value that onActivityResult checks for.
        startActivityForResult(intent, 3);
    }

    @Override
    public void onLogout()
    {
        // Clears the stored user in the shared ProfileManager and in the adapter. The adapter must
        // be a ProfileListPresenter for the cast to succeed.
        ProfileManager.getInstance().clearUser();
        ((ProfileListPresenter) getAdapter()).clearUser();
    }

    @Override
    public void onEditClick(ItemHolder item) {
        startInvite();
    }

    public void startInvite() {
        // The event is tracked before the connectivity check, so taps while offline are counted
        // too.
        AnalyticsTracker.getOrCreateInstance().trackCategoryAction("Referral", "ClickInviteColleagues");
        ConnectivityHelper helper = new ConnectivityHelper(getActivity());
        if (helper.isConnected())
        {
            ShareProfileFragment dialog = ShareProfileFragment.Factory.newInstance("Profile");
            // Makes this fragment the dialog's target fragment.
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), "inviteColleagues");
        }
        else
        {
            toaster.showMessage(R.string.error_connection_lost);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only after the edit screen returns OK and while the loader is not paused.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK
            && !getLoader().isPaused())
        {
            refreshData();
        }
    }

    @Override
    public void applyPendingHighlight()
    {
        SchemaAction action = getSchemaAction();
        if(action != null)
        {
            // A pending next page takes precedence over the action type. It is consumed before
            // navigating, and a page other than "options" or "edit" is consumed without opening
            // anything.
            String nextPage = action.getNextPage();
            if(nextPage != null)
            {
                action.consumePage();
                if(TextUtils.equals(nextPage, "options"))
                {
                    showExpertiseHint();
                }
                else if(TextUtils.equals(nextPage, "edit"))
                {
                    openEditProfile();
                }
            }
            else
            {
                if(action.actionType == SchemaAction.SchemaActionType.InviteColleague)
                {
                    startInvite();
                }
                else if(action.actionType == SchemaAction.SchemaActionType.AddExpertise)
                {
                    openExpertiseWizard(true);
                }
                else if(action.actionType == SchemaAction.SchemaActionType.Verify)
                {
                    // The verification source is "External:" followed by the query part of the
                    // action's URI.
                    navigator.showVerification(getContext(), "External:" + action.uri.getQuery());
                }
            }
        }
        // Runs in every case, including when no action is pending.
        super.applyPendingHighlight();
    }

    @Override
    public void scrollToTop()
    {
        // Null while no list view exists, in which case the call is ignored.
        RecyclerView rv = getRecyclerView();
        if (rv != null)
        {
            rv.scrollToPosition(0);
        }
    }
}
