/*
 * Runs a contact-invite flow behind a wait screen, then shows the matched and unmatched contacts
 * it reports, or closes when there are none. onCreate builds a DefaultContactInviteFlow from two
 * intent links and hands it to startFlow, which shows the wait screen, registers this activity as
 * listener and starts the flow. onContactsMatched stores both lists and calls
 * continueWithContacts, which first asks for READ_CONTACTS when unmatched contacts need it. After
 * the permission dialog, onResumeFragments picks the lists up again, and resultsShown keeps the
 * results fragment from being added twice.
 */
package com.caltevik.android.screens.dm.onboarding;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Contact;
import com.caltevik.android.screens.BaseFragmentActivity;

import java.util.List;

import unnamed.Analytics;
import unnamed.BaseFragment;
import unnamed.ContactInviteFlow;
import unnamed.ContactMatchesFragment;
import unnamed.DefaultContactInviteFlow;
import android.support.v4.app.FragmentTransaction;
import unnamed.ListUtils;
import unnamed.PermissionCompat;
import unnamed.ToastUtils;
import unnamed.WaitFragment;

public class ContactInviteActivity extends BaseFragmentActivity implements ContactInviteFlow.Listener {

    /**
     * Stays null until the flow calls onContactsMatched; onResumeFragments relies on that null to
     * tell "no results yet" from "results received".
     */
    private List<Contact> unmatchedContacts;
    private List<Contact> matchedContacts;
    /**
     * Becomes true once the results fragment is committed, and is never reset.
     */
    private boolean resultsShown;

    private ContactInviteFlow inviteFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!noDefaultProvider) {
            final String matchedLink = getIntent().getStringExtra("PARAM_MATCHED_LINK");
            final String unmatchedLink = getIntent().getStringExtra("PARAM_UNMATCHED_LINK");
            startFlow(new DefaultContactInviteFlow(this, matchedLink, unmatchedLink));
        }

    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Move to the next screen
        if (!resultsShown && !isFinishing() && (matchedContacts != null || unmatchedContacts !=null)) {
            continueWithContacts();
        }
    }

    public void startFlow(ContactInviteFlow provider) {

        // Show wait screen
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The wait screen takes the "main" tag and replaces whatever occupies R.id.root.
            ft.replace(R.id.root, new WaitFragment(), "main");
            ft.commit();
        }

        // Start the flow
        inviteFlow = provider;
        provider.setListener(this);
        provider.start();

    }

    @Override
    protected BaseFragment createMainFragment() {
        // No startup fragment; startFlow puts the wait screen in place instead.
        return null;
    }

    @Override
    public void onContactsMatched(List<Contact> matched, List<Contact> unmatched) {
        matchedContacts = matched;
        unmatchedContacts = unmatched;
        continueWithContacts();
    }

    private void continueWithContacts() {

        // Request the contacts permission if needed before showing results
        if (!ListUtils.isEmpty(unmatchedContacts) && !hasContactsPermission()) {
            // Prompt
            requestContactsPermission(0);
        } else {
            // Show results
            showResults();
        }
    }

    private void showResults() {
        // With neither list holding contacts there is nothing to show, so the activity closes
        // instead of adding an empty results screen.
        if (ListUtils.isEmpty(matchedContacts) && ListUtils.isEmpty(unmatchedContacts)) {
            // Exit
            finish();
        } else {
            ContactMatchesFragment resultFrag
                    = ContactMatchesFragment.newInstance(true, matchedContacts, unmatchedContacts, inviteFlow.getInviteLink(), "InviteFlow");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Fade transition
            ft.setTransition(4099);
            ft.a(R.id.root, resultFrag);
            // commitAllowingStateLoss lets this run from a flow callback after the activity state
            // is saved without throwing.
            ft.commitAllowingStateLoss();
            resultsShown = true;


            // Analytics
            if (!ListUtils.isEmpty(matchedContacts)) {
                Analytics.trackEvent(this, "DM", "ContactMatches", "InviteFlow");
            }
        }
    }


    private boolean hasContactsPermission() {
        return PermissionCompat.checkPermission(this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestContactsPermission(int requestCode) {
        // Request permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The rationale result is not used
            shouldShowRequestPermissionRationale(
                    Manifest.permission.READ_CONTACTS);

            requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Exit if the permission was not granted
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    @Override
    public void onError(Exception e) {
        // The wait screen stays up; the activity neither finishes nor restarts the flow.
        ToastUtils.show(this, R.string.error_generic_retry, 0);
        Log.e("Phone", "An error occurred", e);
    }

}
