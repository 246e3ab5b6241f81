/*
 * Shows a loading screen while a presenter loads contacts, then replaces it with a single
 * contact-matches screen for matched and unmatched contacts plus an invite link. The presenter
 * reports through onContactsLoaded, which keeps both lists in fields, and onAttachFragment copies
 * them into the matches fragment as it attaches. If unmatched contacts exist and READ_CONTACTS is
 * not granted, the permission is requested first: a denial closes the activity, and a grant lets
 * onResumeFragments carry on. When both lists are null or empty, the activity finishes instead of
 * showing anything.
 */
package com.caltevik.android.ui.screens.dm.onboarding;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Contact;
import com.caltevik.android.ui.infrastructure.activity.BaseFragmentActivity;

import java.util.List;

import unnamed.BaseFragment;
import unnamed.AnalyticsTracker;
import unnamed.CollectionUtils;
import unnamed.ContactInvitePresenter;
import unnamed.ContactInvitePresenterImpl;
import unnamed.ContactMatchesFragment;
import unnamed.LoadingFragment;
import unnamed.NotificationServiceStarter;
import unnamed.ToastHelper;

public class ContactInviteActivity extends BaseFragmentActivity implements ContactInvitePresenter.ContactInviteListener {
    private ContactInvitePresenter presenter;

    /**
     * Either list may be null. They are kept for the activity's life so that onResumeFragments and
     * onAttachFragment can still read them after the permission dialog or a fragment re-attach.
     */
    private List<Contact> matchedContacts;
    private List<Contact> unmatchedContacts;
    /**
     * Set once the matches screen is committed and never cleared, so later resumes do not replace
     * that screen again.
     */
    private boolean inviteFlowShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A presenter is built and started on every creation, including after a restore, with
        // both invite links read from the intent extras.
        String matchedLink = getIntent().getStringExtra("PARAM_MATCHED_LINK");
        String unmatchedLink = getIntent().getStringExtra("PARAM_UNMATCHED_LINK");
        attachPresenter(new ContactInvitePresenterImpl(matchedLink, unmatchedLink));

    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        // Shows contacts once they are stored and not yet shown. After the permission dialog
        // closes, this shows the lists if access was granted. Nothing happens before
        // onContactsLoaded has stored a list.
        if (!inviteFlowShown && !isFinishing() && (matchedContacts != null || unmatchedContacts != null))continueWithContacts();
    }

    /**
     * The listener is set before start(), so results the presenter delivers at any point after
     * starting reach this activity. The loading fragment tagged main fills R.id.content until
     * showInviteFlow replaces it.
     */
    public void attachPresenter(ContactInvitePresenter presenter) {
        FragmentTransaction ftw = getSupportFragmentManager().beginTransaction();
        ftw.replace(R.id.content, new LoadingFragment(), "main");
        ftw.commit();
        this.presenter = presenter;
        this.presenter.setListener(this);
        this.presenter.start();
    }

    @Override
    public BaseFragment createMainFragment() {
        return null;
    }

    @Override
    public void onContactsLoaded(List<Contact> matched, List<Contact> unmatched) {
        this.matchedContacts = matched;
        this.unmatchedContacts = unmatched;
        // Skipped when the activity is already finishing, so no fragment is committed into a
        // closing screen.
        if (!isFinishing()) continueWithContacts();
    }

    private void continueWithContacts() {
        // Only unmatched contacts need the permission. For example, 3 matched and 0 unmatched goes
        // straight to showInviteFlow with no dialog.
        if (!CollectionUtils.isNullOrEmpty(unmatchedContacts) && !hasContactsPermission()) {
            requestContactsPermission(0);
        } else {
            showInviteFlow();
        }
    }

    private void showInviteFlow() {
        if (CollectionUtils.isNullOrEmpty(matchedContacts) && CollectionUtils.isNullOrEmpty(unmatchedContacts)) {
            finish();
        } else {
            // The two middle flags say which lists are non-empty. The lists themselves reach the
            // fragment in onAttachFragment.
            ContactMatchesFragment matches = ContactMatchesFragment.newInstance(true, !CollectionUtils.isNullOrEmpty(matchedContacts), !CollectionUtils.isNullOrEmpty(unmatchedContacts), presenter.getInviteLink(), "InviteFlow");
            FragmentTransaction ftw = getSupportFragmentManager().beginTransaction();
            ftw.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ftw.replace(R.id.content, matches);
            // commitAllowingStateLoss lets the replace go through even after the activity state
            // has been saved, where commit would throw.
            ftw.commitAllowingStateLoss();
            inviteFlowShown = true;
            if (!CollectionUtils.isNullOrEmpty(matchedContacts)) {
                AnalyticsTracker.Companion.getOrCreateInstance().trackEventWithLabel("DM", "ContactMatches", "InviteFlow");
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (fragment instanceof ContactMatchesFragment && (!CollectionUtils.isNullOrEmpty(matchedContacts) || !CollectionUtils.isNullOrEmpty(unmatchedContacts))) {
            ((ContactMatchesFragment) fragment).setContacts(matchedContacts, unmatchedContacts);
        }
    }

    private boolean hasContactsPermission() {
        return NotificationServiceStarter.checkPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestContactsPermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request delivers empty results and counts as a denial
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // requestCode is not checked, so any denied result closes the activity, and a grant
            // does nothing here.
            finish();
        }
    }

    @Override
    public void onError(Exception ex) {
        // Only a toast and a log entry are produced, and the current screen, usually the loading
        // fragment, stays in place.
        ToastHelper.show(this, R.string.error_message, Toast.LENGTH_SHORT);
        Log.e("Phone", "An error occurred", ex);
    }
}
