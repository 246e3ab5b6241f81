/*
 * Runs a multi-step onboarding wizard driven by a DMOnboardingState. Every state update goes
 * through showCurrentStep, which picks the first unfinished step in a fixed order
 * (discoverability, contacts permission, phone number, external invite) and pushes its fragment,
 * or else a closing contacts-skipped screen. Choices made in the fragments go to the presenter,
 * which answers through onStateUpdated, onContactsLoaded, onCodeVerified and onError. While the
 * presenter works, a loading fragment tagged wait is pushed, and stepStartTime with
 * transitionDelay keep each screen up for a minimum time. Back moves only within the phone/code
 * and matched/unmatched pairs, and other back presses ask the presenter to skip.
 */
package com.caltevik.android.ui.screens.dm.onboarding;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Contact;
import com.caltevik.android.api.content.DMOnboardingState;
import com.caltevik.android.ui.infrastructure.activity.WizardActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.BaseFragment;
import unnamed.CollectionUtils;
import unnamed.ContactMatchesFragment;
import unnamed.ContactPermissionFragment;
import unnamed.ContactsSkippedFragment;
import unnamed.LetColleaguesFindMeFragment;
import unnamed.LoadingFragment;
import unnamed.NotificationServiceStarter;
import unnamed.OnboardingPresenter;
import unnamed.OnboardingPresenterImpl;
import unnamed.PhoneNumberFragment;
import unnamed.SyncingFragment;
import unnamed.ToastHelper;
import unnamed.ValuePair;
import unnamed.VerifyCodeFragment;

public class OnboardingWizardActivity
        extends WizardActivity
        implements OnboardingPresenter.OnboardingListener, PhoneNumberFragment.PhoneNumberListener, VerifyCodeFragment.VerifyCodeListener {

    /**
     * These tags equal the simple class names that replaceFragmentWithTag uses when no tag is
     * given, so showCurrentStep can check whether a step's screen was already added before pushing
     * it again.
     */
    public static final String letColleaguesFindMeTag = LetColleaguesFindMeFragment.class.getSimpleName();
    public static final String contactPermissionTag = ContactPermissionFragment.class.getSimpleName();
    public static final String phoneNumberTag = PhoneNumberFragment.class.getSimpleName();
    public static final String contactsSkippedTag = ContactsSkippedFragment.class.getSimpleName();
    /**
     * Pairs of adjacent back-stack entry names, lower then upper, for which back does a normal
     * pop: number entry to code entry, and matched to unmatched contacts. The list is filled once
     * in the static block.
     */
    private static final List<ValuePair<String, String>> fragmentPairs = new ArrayList<>();

    private Handler handler;
    private DMOnboardingState state;
    private OnboardingPresenter presenter;
    /**
     * This is 300 ms on a fresh launch and 0 after a restore, so restored screens appear without
     * delay.
     */
    private long transitionDelay;
    /**
     * Time the current step began. showFragmentWithTag and hideWaitScreenAfter measure the minimum
     * display time from it.
     */
    private long stepStartTime;
    /**
     * True while a wait or syncing screen is expected on top. onError uses it to choose between a
     * delayed pop and an immediate one.
     */
    private boolean waiting;

    private List<Contact> matchedContacts;
    private List<Contact> unmatchedContacts;

    static {
        fragmentPairs.add(new ValuePair<String, String>(PhoneNumberFragment.class.getSimpleName(), VerifyCodeFragment.class.getSimpleName()));
        fragmentPairs.add(new ValuePair<String, String>("matched", "unmatched"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created in onCreate on the main thread, so it uses that thread's looper and the delayed
        // fragment changes also run there.
        handler = new Handler();

        // A fresh launch reads the state from the intent. A recreation uses the copy written by
        // onSaveInstanceState, which includes updates received since launch.
        if (savedInstanceState == null) {
            state = getIntent().getParcelableExtra("PARAM_OB_STATE");
        } else {
            state = savedInstanceState.getParcelable("PARAM_OB_STATE");
        }

        super.onCreate(savedInstanceState);
        setTransitionAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_left

        );

        if (savedInstanceState == null) {
            transitionDelay = 300;
        } else {
            transitionDelay = 0;
        }
        attachPresenter(new OnboardingPresenterImpl(state));
    }

    public void attachPresenter(OnboardingPresenter presenter) {
        // Restarting the clock here makes the first step wait the full transitionDelay. The
        // loading screen is added only when no fragment tagged main exists yet, which avoids a
        // second one after recreation.
        stepStartTime = System.currentTimeMillis();
        if (getSupportFragmentManager().findFragmentByTag("main") == null) {
            FragmentTransaction ftw = getSupportFragmentManager().beginTransaction();
            ftw.replace(R.id.root, new LoadingFragment(), "main");
            ftw.commit();
        }
        this.presenter = presenter;
        this.presenter.setListener(this);
        showCurrentStep();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("PARAM_OB_STATE", state);
    }

    @Override
    public BaseFragment createMainFragment() {
        return null;
    }

    private void showCurrentStep() {
        // A null state or a complete status falls through to the contacts-skipped screen in the
        // outer else.
        if (state != null && !DMOnboardingState.isComplete(state.status)) {
            if (DMOnboardingState.isIncomplete(state.discoverable)) {
                // Show screen for finding colleagues
                if (getSupportFragmentManager().findFragmentByTag(letColleaguesFindMeTag) == null) {
                    showFragment(new LetColleaguesFindMeFragment());
                    AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("DM", "LetColleaguesFindMe");
                }
            } else if (DMOnboardingState.isIncomplete(state.contacts)) {
                // Show contact permission request
                if (getSupportFragmentManager().findFragmentByTag(contactPermissionTag) == null) {
                    showFragment(new ContactPermissionFragment());
                    AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("DM", "ContactPermissions");
                }
            } else if (DMOnboardingState.isSkipped(state.contacts)) {
                // Contacts permission skipped - show skipped message
                if (getSupportFragmentManager().findFragmentByTag(contactsSkippedTag) == null) {
                    showFragment(new ContactsSkippedFragment());
                }
            } else if (DMOnboardingState.isIncomplete(state.phone_confirmation)) {
                // Show phone number prompt
                if (getSupportFragmentManager().findFragmentByTag(phoneNumberTag) == null) {
                    showFragment(PhoneNumberFragment.newInstance(true));
                    AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("DM", "AddPhoneNumber");
                }
            } else if (DMOnboardingState.isIncomplete(state.external_invite)) {
                // Pop contact match screens, then hand the external invite step to the presenter
                while (getSupportFragmentManager().getBackStackEntryCount() > 0 && (TextUtils.equals(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName(), "matched") || TextUtils.equals(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName(), "unmatched"))) {
                    getSupportFragmentManager().popBackStack();
                }
                // No screen is shown for this step, and the return skips the fallback branches, so
                // what follows depends on the presenter's callbacks.
                presenter.startExternalInvite();
                return;

            } else if (getSupportFragmentManager().findFragmentByTag(contactsSkippedTag) == null) {
                // Finished, show contacts skipped message
                showFragment(new ContactsSkippedFragment());
            }
        } else if (getSupportFragmentManager().findFragmentByTag(contactsSkippedTag) == null) {
            // Finished, show contacts skipped message
            showFragment(new ContactsSkippedFragment());
        }
    }

    public void onFindMeChoice(boolean allowMatching) {
        // The choice is sent first and the wait screen goes up before skip, so it covers the gap
        // until the next state arrives.
        presenter.setFindMe(allowMatching);
        showWaitFragment();
        if (!allowMatching) {
            presenter.skip();
        }
        AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("DM", allowMatching ? "LetColleaguesFindMeAllow" : "LetColleaguesFindMeDecline");
    }

    public void onContactsPermissionChoice(boolean allowContacts) {
        if (allowContacts) {
            // waiting is set after replaceFragment, which clears it, so onError treats the syncing
            // screen as a wait. The clock restarts so the matches screen follows after at least
            // transitionDelay.
            stepStartTime = System.currentTimeMillis();
            replaceFragment(new SyncingFragment());
            waiting = true;
            presenter.syncContacts();
            AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("DM", "ContactsSyncing");
        } else {
            showWaitFragment();
            presenter.skipContacts();
        }
    }

    @Override
    public void onPhoneNumberSubmitted(String number, String country_code, boolean error) {
        // When the error flag is set, nothing is submitted. A wait screen goes up and the
        // presenter retries instead.
        if (!error) {
            presenter.submitPhone(number, country_code);
            AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("DM", "AddPhoneNumberNext");
        } else {
            showWaitFragment();
            this.presenter.retry();
        }
    }

    @Override
    public void showVerifyCode() {
        // Pushed under its simple class name, which follows PhoneNumberFragment in fragmentPairs,
        // so back from here returns to the number screen.
        replaceFragment(VerifyCodeFragment.newInstance(true));
        AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("DM", "EnterCodeWeJustSent");
    }

    @Override
    public void onPhoneVerificationResult(boolean success, boolean error) {
        // Found by its class-name tag, as pushed through showFragment. Loading stays on only after
        // a success, and a failure shows phone_incorrect when error is set, otherwise the generic
        // message.
        PhoneNumberFragment fragment = (PhoneNumberFragment) getSupportFragmentManager().findFragmentByTag(PhoneNumberFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.setLoading(success);
        }
        if (!success) {
            ToastHelper.show(this, error ? R.string.phone_incorrect : R.string.error_message, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCodeEntered(String code, boolean error) {
        // Both branches push a wait screen first, so onCodeVerificationFailed and onError have one
        // to pop.
        if (!error) {
            showWaitFragment();
            this.presenter.submitCode(code);
        } else {
            showWaitFragment();
            this.presenter.retry();
        }
    }

    @Override
    public void onCodeVerificationFailed() {
        // Pops the wait screen pushed by onCodeEntered, uncovering the code screen so it can
        // show the error.
        popBackStack();
        VerifyCodeFragment fragment = (VerifyCodeFragment) getSupportFragmentManager().findFragmentByTag(VerifyCodeFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.showError();
        }
        AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("DM", "EnterCodeWeJustSentError");
    }

    @Override
    public void onCodeVerified(DMOnboardingState state) {
        onStateUpdated(state);
        AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("DM", "EnterCodeWeJustSentSuccess");
    }

    @Override
    public void onContactsLoaded(List<Contact> matched, List<Contact> unmatched) {
        this.matchedContacts = matched;
        this.unmatchedContacts = unmatched;

        // The permission is requested only when unmatched contacts exist, and its result arrives
        // in onRequestPermissionsResult with request code 0.
        if (!CollectionUtils.isNullOrEmpty(unmatchedContacts) && !hasContactsPermission()) {
            requestContactsPermission(0);
        } else {
            showContactMatches();
        }
    }

    private void showContactMatches() {
        // Matched contacts are shown first, and unmatched ones follow from onMatchedStepDone.
        // With neither list, onboarding completes.
        if (!CollectionUtils.isNullOrEmpty(matchedContacts)) {
            ContactMatchesFragment matches = ContactMatchesFragment.newInstance(false, true, false, presenter.getInviteLink(), "OnboardingFlow");
            matches.setContacts(matchedContacts, null);
            showFragmentWithTag(matches, "matched");
            AnalyticsTracker.Companion.getOrCreateInstance().trackEventWithLabel("DM", "ContactMatches", "OnboardingFlow");
        } else if (!CollectionUtils.isNullOrEmpty(unmatchedContacts)) {
            ContactMatchesFragment matches = ContactMatchesFragment.newInstance(false, false, true, presenter.getInviteLink(), "OnboardingFlow");
            matches.setContacts(null, unmatchedContacts);
            showFragmentWithTag(matches, "unmatched");
        } else {
            presenter.complete();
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
        // 0 is the only request code this class uses, so any other result goes to the superclass.
        if (requestCode == 0) {
            // An interrupted request delivers empty results and counts as a denial
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showContactMatches();
            } else {
                presenter.complete();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    public void onMatchedStepDone(String tag) {
        // After the matched screen, the unmatched one is pushed at once, skipping the minimum-time
        // delay. With no unmatched contacts, or after the unmatched screen, a wait screen covers
        // the call to complete.
        if (TextUtils.equals(tag, "matched")) {
            if (!CollectionUtils.isNullOrEmpty(unmatchedContacts)) {
                ContactMatchesFragment unmatched = ContactMatchesFragment.newInstance(false, false, true, presenter.getInviteLink(), "OnboardingFlow");
                unmatched.setContacts(null, unmatchedContacts);
                replaceFragmentWithTag(unmatched, "unmatched");
            } else {
                showWaitFragment();
                presenter.complete();
            }
        } else {
            showWaitFragment();
            presenter.complete();
        }
    }


    public void startMessaging() {
        presenter.skip();
        AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("DM", "StartMessaging");
    }

    // Helpers

    private void showFragment(final BaseFragment fragment) {
        showFragmentWithTag(fragment, null);
    }

    private void showFragmentWithTag(final BaseFragment fragment, final String tag) {
        // Keep the current screen visible for at least transitionDelay since the step started
        long elapsed = System.currentTimeMillis() - stepStartTime;
        if (elapsed < transitionDelay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    replaceFragmentWithTag(fragment, tag);
                }
            }, transitionDelay - elapsed);
        } else {
            replaceFragmentWithTag(fragment, tag);
        }
    }

    private void hideWaitScreenAfter(long stepStart) {
        // The same minimum-time rule applies to taking down the wait screen: it stays for 300
        // minus the time already shown, or goes at once.
        long elapsed = System.currentTimeMillis() - stepStart;
        if (elapsed < transitionDelay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popBackStack();
                }
            }, transitionDelay - elapsed);
        } else {
            popBackStack();
        }
    }

    private void replaceFragment(BaseFragment fragment) {
        replaceFragmentWithTag(fragment, null);
    }

    private void replaceFragmentWithTag(BaseFragment fragment, String tag) {
        // A real screen now covers any wait screen, so waiting is cleared. The default tag is the
        // simple class name, which the tag constants and the findFragmentByTag lookups rely on.
        waiting = false;
        pushFragment(fragment, tag == null ? fragment.getClass().getSimpleName() : tag);
    }

    private void showWaitFragment() {
        // Restarting the clock makes hideWaitScreenAfter and the next showFragmentWithTag count
        // from when this screen appeared.
        waiting = true;
        stepStartTime = System.currentTimeMillis();
        pushFragment(new LoadingFragment(), "wait");
    }

    // Events

    @Override
    public void onStateUpdated(DMOnboardingState state) {
        // A complete state is not stored, and the activity just finishes. Any other update
        // replaces the stored state, so onSaveInstanceState keeps the latest one.
        if (!DMOnboardingState.isComplete(state.status)) {
            this.state = state;
            Log.d("Onboarding", "Updated state: \n" + state.toString());
            showCurrentStep();
        } else {
            finish();
        }
    }

    @Override
    public void onError(Exception ex) {
        // If a wait or syncing screen is up, it is popped once it has shown for transitionDelay.
        // Otherwise popBackStack runs at once.
        if (waiting) {
            hideWaitScreenAfter(stepStartTime);
        } else {
            popBackStack();
        }
        ToastHelper.show(this, R.string.error_message, Toast.LENGTH_SHORT);
        Log.e("Onboarding", "An error occurred", ex);
    }

    @Override
    public void onBackPressed() {
        // Determine if back press must be handled in activity
        int count = getSupportFragmentManager().getBackStackEntryCount();

        // Example: entries ending PhoneNumberFragment then VerifyCodeFragment match a pair, so
        // back returns to the number screen. With wait on top, or with fewer than two entries, the
        // presenter skips instead.
        if (count >= 2) {
            String fragment1 = getSupportFragmentManager().getBackStackEntryAt(count - 2).getName();
            String fragment2 = getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
            ValuePair<String, String> tags = new ValuePair<>(fragment1, fragment2);
            if (fragmentPairs.contains(tags)) {
                super.onBackPressed();
                return;
            }
        }
        presenter.skip();
    }

    @Override @LayoutRes public int getLayoutResId() {
        return R.layout.activity_wizard;
    }
}
