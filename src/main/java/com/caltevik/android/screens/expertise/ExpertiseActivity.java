/*
 * Edits a user's lists of expertise and interest descriptors. It reads the lists from the launch
 * intent or from saved state and shows them in the result fragment. A descriptor picked in the
 * optional search fragment is added as expertise or as an interest, depending on the current
 * user's specialty. Every change is stored in userDescriptors and set right away as an OK result
 * carrying the lists. Picking a descriptor also opens ExpertiseResultActivity for it with request
 * code RC_EDIT. A child that returns OK passes its edited lists up, and one that returns
 * RESULT_DONE makes this screen finish with the same data, so Done unwinds every nested screen in
 * turn.
 */
package com.caltevik.android.screens.expertise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.caltevik.android.R;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.Descriptor;
import com.caltevik.android.api.content.DescriptorRelations;
import com.caltevik.android.api.content.DescriptorsList;
import com.caltevik.android.screens.BaseActivity;

import unnamed.AppSession;
import unnamed.BaseFragment;
import unnamed.ExpertiseFragment;

public abstract class ExpertiseActivity extends BaseActivity implements ExpertiseFragment.Listener, ExpertiseSearchFragment.DescriptorSelectListener {

    private static final int RC_EDIT = 0;
    /**
     * The first user-defined result code, so it cannot clash with RESULT_OK or RESULT_CANCELED; it
     * tells the parent that the user pressed Done and that it should close too.
     */
    private static final int RESULT_DONE = Activity.RESULT_FIRST_USER;

    protected ExpertiseFragment resultFragment;
    protected ExpertiseSearchFragment searchFragment;

    /**
     * Working copy of the lists, replaced as a whole by updateDescriptors and kept across
     * recreation under the same key the intents use.
     */
    protected DescriptorsList userDescriptors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        // The layout from getLayoutId must hold a fragment with id result of type
        // ExpertiseFragment, since it is used below without a check.
        resultFragment = (ExpertiseFragment) getSupportFragmentManager().findFragmentById(R.id.result);

        // restoring user's list of descriptors
        if (savedInstanceState == null) {
            Intent received = getIntent();
            final DescriptorsList companion = received.getParcelableExtra("PARAM_USER_DESCRIPTORS");
            // On a fresh start a new DescriptorsList is built from the extra's expertise and
            // interests, so the launching intent must carry this extra.
            userDescriptors = new DescriptorsList(companion.getExpertise(), companion.getInterests());
        } else {
            userDescriptors = savedInstanceState.getParcelable("PARAM_USER_DESCRIPTORS");
        }
        // Only a restored bundle can give null here; an empty DescriptorsList is used then.
        if (userDescriptors == null) {
            userDescriptors = new DescriptorsList();
        }
        resultFragment.updateDescriptors(userDescriptors);

        // the search fragment may be absent from the layout
        final BaseFragment f = getSupportFragmentManager().findFragmentById(R.id.search);
        // searchFragment stays null when the layout has no search container, so any code using it
        // must check first.
        if (f != null) {
            searchFragment = (ExpertiseSearchFragment) f;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the intent key so that onCreate restores the edited lists after recreation
        // instead of the original launch extra.
        outState.putParcelable("PARAM_USER_DESCRIPTORS", userDescriptors);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            final Intent resultIntent = new Intent();
            resultIntent.putExtra("PARAM_USER_DESCRIPTORS", userDescriptors);
            // RESULT_DONE rather than OK, so a parent ExpertiseActivity also finishes through
            // handleDoneResult.
            setResult(RESULT_DONE, resultIntent);

            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDescriptorSelected(final Descriptor descriptor) {

        // The new relations object carries only the chosen descriptor's id and name; its children
        // and siblings are fetched by ExpertiseResultFragment using that id.
        final DescriptorRelations relations = new DescriptorRelations();
        relations.descriptorID = descriptor.descriptorID;
        relations.descriptorName = descriptor.descriptorName;

        final CurrentUser user = AppSession.get(this).getCurrentUser();
        // Needs a current user that has a specialty; users whose specialty allows expertise get
        // the descriptor as expertise, everyone else as an interest.
        if (user.getSpecialty().canAddExpertise)
            userDescriptors.addExpertise(relations);
        else
            userDescriptors.addInterest(relations);
        // This also sets an OK result, so leaving with Back still returns the addition to the
        // caller.
        updateDescriptors(userDescriptors);

        openResult(relations);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_EDIT)
            if (resultCode == Activity.RESULT_OK) {
                final DescriptorsList descriptors = data.getParcelableExtra("PARAM_USER_DESCRIPTORS");
                // The child's lists replace ours and become our own OK result, so they keep
                // travelling up the chain; the fragment is then refreshed from the stored field.
                updateDescriptors(descriptors);
                resultFragment.updateDescriptors(userDescriptors);
            } else if (resultCode == RESULT_DONE) {
                handleDoneResult(data);
            }
    }

    /**
     * Passes the child's data on unchanged with RESULT_DONE, so each screen in the chain closes in
     * turn; subclasses extend this to act on the final lists.
     */
    protected void handleDoneResult(final Intent data) {
        setResult(RESULT_DONE, data);
        finish();
    }

    @Override
    public void updateDescriptors(final DescriptorsList descriptors) {
        userDescriptors = descriptors;

        final Intent resultIntent = new Intent();
        resultIntent.putExtra("PARAM_USER_DESCRIPTORS", descriptors);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    @Override
    public void openResult(final DescriptorRelations descriptor) {
        final Intent result = new Intent(this, ExpertiseResultActivity.class);
        result.putExtra("PARAM_USER_DESCRIPTORS", userDescriptors);
        result.putExtra("PARAM_CURRENT_DESCRIPTOR", descriptor);
        startActivityForResult(result, RC_EDIT);
    }

    /**
     * The returned layout must contain the result fragment and may contain the search fragment.
     */
    protected abstract int getLayoutId();
}
