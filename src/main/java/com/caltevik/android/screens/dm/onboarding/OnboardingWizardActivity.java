/*
 * Walks a user through DM onboarding, one fragment per unfinished step of a DMOnboardingState,
 * with an OnboardingPresenter doing the work behind each step. attachPresenter shows an
 * interstitial and calls showNextStep, which picks the first incomplete step. The fragments call
 * back into this activity, which forwards each choice to the presenter, usually behind a wait
 * screen. The presenter answers through onStateUpdated, onContactsMatched, the phone callbacks or
 * onError, and showNextStep runs again. stepStartTime, minStepDurationMs and waiting are shared by
 * these paths: they hold each screen up for a minimum time and decide how an error unwinds.
 */
package com.caltevik.android.screens.dm.onboarding;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Contact;
import com.caltevik.android.api.content.DMOnboardingState;
import com.caltevik.android.screens.shared.WizardActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.BaseFragment;
import unnamed.ContactMatchesFragment;
import unnamed.ContactsPermissionFragment;
import unnamed.ContactsSyncingFragment;
import unnamed.DefaultOnboardingPresenter;
import unnamed.DiscoverableFragment;
import android.support.v4.app.FragmentTransaction;
import unnamed.ListUtils;
import unnamed.OnboardingDoneFragment;
import unnamed.OnboardingPresenter;
import unnamed.PermissionCompat;
import unnamed.PhoneNumberFragment;
import unnamed.ToastUtils;
import unnamed.ValuePair;
import unnamed.VerifyCodeFragment;
import unnamed.WaitFragment;

public class OnboardingWizardActivity extends WizardActivity
        implements OnboardingPresenter.Listener, PhoneNumberFragment.Listener, VerifyCodeFragment.Listener {

    /**
     * Pairs of (previous, current) back-stack entry names for which back pops normally;
     * onBackPressed matches them through ValuePair.equals, and any other position ends onboarding.
     */
    private static final List<ValuePair<String, String>> backStackPairs = new ArrayList<>();
    static {
        // Back stack tag pairs for which back performs the default behavior.

        backStackPairs.add(new ValuePair<>(PhoneNumberFragment.class.getSimpleName(), VerifyCodeFragment.class.getSimpleName()));

        // The tags showContactMatches and onMatchedStepDone give to the two contact-match screens,
        // so back from the unmatched list returns to the matched list.
        backStackPairs.add(new ValuePair<>("matched", "unmatched"));
    }

    /**
     * Null means nothing is left to do, and showNextStep goes straight to the done screen.
     */
    private DMOnboardingState onboardingState;
    /**
     * When the current wait or interstitial began; showStepWithTag and hideWaitScreenAfter measure
     * elapsed time from it.
     */
    private long stepStartTime;
    /**
     * 300 with the default presenter and 0 otherwise; at 0, elapsed time is never below the
     * minimum, so steps switch without delay.
     */
    private long minStepDurationMs;
    private Handler handler;


    /**
     * True while a wait or syncing screen stands in for a step; onError uses it to choose delayed
     * or immediate unwinding.
     */
    private boolean waiting;

    private List<Contact> matchedContacts;
    private List<Contact> unmatchedContacts;

    private OnboardingPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Created before super.onCreate, so it exists before anything can post a delayed step.
        handler = new Handler();

        // Retrieve latest state
        if (savedInstanceState == null) {
            // Intent extra on first launch, otherwise the copy onSaveInstanceState wrote, so
            // progress survives recreation.
            onboardingState = getIntent().getParcelableExtra("PARAM_OB_STATE");
        } else {
            onboardingState = savedInstanceState.getParcelable("PARAM_OB_STATE");
        }

        super.onCreate(savedInstanceState);

        // Transitions between onboarding steps
        setAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);

        // Unless disabled, use the default presenter
        if (!noDefaultProvider) {

            // Show the first screen in 300ms, after the interstitial
            minStepDurationMs = 300;


            // Attach the default presenter
            attachPresenter(new DefaultOnboardingPresenter(this, onboardingState));
        } else {
            // presenter stays null until attachPresenter is called from outside.
            minStepDurationMs = 0;
        }
    }

    public void attachPresenter(OnboardingPresenter presenter) {

        // Starts the clock for the interstitial; if showNextStep is ready 20 ms later, its screen
        // is posted with a delay of 300 - 20 = 280 ms.
        stepStartTime = System.currentTimeMillis();

        // Show interstitial
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.root, new WaitFragment(), "main");
            ft.commit();
        }

        // Set before showNextStep, which may call presenter.loadContactMatches right away.
        this.presenter = presenter;
        presenter.setListener(this);

        showNextStep();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("PARAM_OB_STATE", onboardingState);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_no_toolbar;
    }

    @Override
    protected BaseFragment createMainFragment() {
        return null;
    }


    /**
     * Checks run in a fixed order and the first match wins. For example, if discoverability is
     * complete and contacts are incomplete, ContactsPermissionFragment is shown and phone
     * confirmation waits. Skipped contacts jump to the done screen and bypass the phone and invite
     * steps.
     */
    private void showNextStep() {
        // Create and display the next screen

        // Show the Main Screen
        if (onboardingState == null || DMOnboardingState.isComplete(onboardingState.status)) {
            showStep(new OnboardingDoneFragment());
            return;
        }


        // Complete discoverability settings
        if (DMOnboardingState.isIncomplete(onboardingState.discoverable)) {
            showStep(new DiscoverableFragment());

            // Analytics
            Analytics.trackEvent(this, "DM", "LetColleaguesFindMe");
            return;
        }


        // Complete contacts permissions declaration
        if (DMOnboardingState.isIncomplete(onboardingState.contacts)) {

            // Prompt for permission
            showStep(new ContactsPermissionFragment());

            // Analytics
            Analytics.trackEvent(this, "DM", "ContactPermissions");
            return;
        }

        // If contacts are skipped, show the main screen
        if (DMOnboardingState.isSkipped(onboardingState.contacts)) {
            showStep(new OnboardingDoneFragment());
            return;
        }


        // Phone confirmation
        if (DMOnboardingState.isIncomplete(onboardingState.phone_confirmation)) {
            showStep(PhoneNumberFragment.newInstance(true));

            Analytics.trackEvent(this, "DM", "AddPhoneNumber");
            return;
        }

        // External invites
        if (DMOnboardingState.isIncomplete(onboardingState.external_invite)) {
            // This step shows no screen here; the results come back through onContactsMatched.
            presenter.loadContactMatches();
            return;
        }

        // Default to the main screen
        showStep(new OnboardingDoneFragment());
    }


    /**
     * The wait screen covers the choice until the presenter reports back; declining also ends
     * onboarding at once.
     */
    public void onDiscoverableChosen(boolean discoverable) {

        // Update discoverable state
        presenter.setDiscoverable(discoverable);

        // Immediately eliminate option to change discoverability
        showWaitScreen();

        // If not discoverable, end onboarding here
        if (!discoverable) {
            presenter.finishOnboarding();
        }

        Analytics.trackEvent(this, "DM", discoverable ? "LetColleaguesFindMeAllow" : "LetColleaguesFindMeDecline");
    }

    public void onContactsPermissionResult(boolean allow) {
        if (allow) {
            // Restarts the pacing clock for the syncing screen, which replaceStep shows
            // immediately without waiting out the minimum.
            stepStartTime = System.currentTimeMillis();

            // Go to the Contacts Dialog now, before processing starts
            replaceStep(new ContactsSyncingFragment());

            // Process contacts
            waiting = true;
            // waiting is set only after replaceStep, because replaceStepWithTag resets it to
            // false; an error during syncing then leaves through the delayed path in onError.
            presenter.syncContacts();

            // Analytics
            Analytics.trackEvent(this, "DM", "ContactsSyncing");
        } else {
            // Update state
            showWaitScreen();
            presenter.declineContacts();
        }
    }

    @Override
    public void onPhoneNumberEntered(String countryCode, String phoneNumber, boolean allowChange) {
        // allowChange false submits the number; true restarts phone confirmation behind a wait
        // screen.
        if (!allowChange) {
            presenter.submitPhoneNumber(countryCode, phoneNumber);

            Analytics.trackEvent(this, "DM", "AddPhoneNumberNext");
        } else {
            // Update state
            showWaitScreen();
            presenter.restartPhoneConfirmation();
        }
    }

    @Override
    public void onCodeSent() {
        // Switch to verify screen right away
        replaceStep(VerifyCodeFragment.newInstance(true));

        Analytics.trackEvent(this, "DM", "EnterCodeWeJustSent");
    }

    @Override
    public void onPhoneSubmitResult(boolean success, boolean invalid) {
        // Hide progress
        PhoneNumberFragment frag = (PhoneNumberFragment)getSupportFragmentManager().findFragmentByTag(PhoneNumberFragment.class.getSimpleName());
        if (frag != null) {
            frag.hideProgress(success);
        }

        // Show an error toast on failure
        if (!success) {
            ToastUtils.show(this,
                    invalid ? R.string.error_phone_invalid : R.string.error_generic_retry,
                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCodeEntered(String code, boolean allowChange) {
        if (!allowChange) {
            showWaitScreen();
            presenter.verifyCode(code);
        } else {
            // Move back to phone
            showWaitScreen();
            presenter.restartPhoneConfirmation();
        }
    }

    @Override
    public void onCodeError() {
        // Erase the back stack, and stay on the current fragment
        clearBackStack();

        // Disable editing
        VerifyCodeFragment frag = (VerifyCodeFragment)getSupportFragmentManager().findFragmentByTag(VerifyCodeFragment.class.getSimpleName());
        if (frag != null) {
            frag.disableEditing();
        }

        Analytics.trackEvent(this, "DM", "EnterCodeWeJustSentError");
    }

    @Override
    public void onCodeConfirmed(DMOnboardingState update) {
        // Apply the updated state
        onStateUpdated(update);

        Analytics.trackEvent(this, "DM", "EnterCodeWeJustSentSuccess");
    }


    @Override
    public void onContactsMatched(List<Contact> matched, List<Contact> unmatched) {

        // Save out the contact list
        matchedContacts = matched;
        unmatchedContacts = unmatched;

        // Request the contacts permission if needed, else show results
        if (!ListUtils.isEmpty(unmatchedContacts) && !hasContactsPermission()) {
            // Prompt
            requestContactsPermission(0);
        } else {
            // Show results
            showContactMatches();
        }
    }

    /**
     * Matched contacts come first, with the unmatched list passed as null; onMatchedStepDone shows
     * the unmatched list afterwards. For example, 2 matched and 5 unmatched give the "matched"
     * screen, then the "unmatched" screen. With both lists empty, the presenter is told the
     * matching step is complete.
     */
    private void showContactMatches() {
        // Matched ?
        if (!ListUtils.isEmpty(matchedContacts)) {
            showStepWithTag(ContactMatchesFragment.newInstance(false, matchedContacts, null, presenter.getInviteLink(), "OnboardingFlow"), "matched");

            // Analytics
            Analytics.trackEvent(this, "DM", "ContactMatches", "OnboardingFlow");
        } else if (!ListUtils.isEmpty(unmatchedContacts)) {
            showStepWithTag(ContactMatchesFragment.newInstance(false, null, unmatchedContacts, presenter.getInviteLink(), "OnboardingFlow"), "unmatched");
        } else {
            presenter.completeContactMatches();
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
        // Code 0 is the request made from onContactsMatched; other codes go to the superclass.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showContactMatches();
                } else {
                    // A denial skips both match screens and closes the contact-matching step.
                    presenter.completeContactMatches();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Only "matched" with unmatched contacts remaining moves on to the unmatched screen; any other
     * value, including null, ends the matching step behind a wait screen.
     */
    public void onMatchedStepDone(String state) {

        if (TextUtils.equals(state, "matched")) {
            if (!ListUtils.isEmpty(unmatchedContacts)) {
                // Shown at once, not paced, because no wait screen preceded it.
                replaceStepWithTag(ContactMatchesFragment.newInstance(false, null, unmatchedContacts, presenter.getInviteLink(), "OnboardingFlow"), "unmatched");
            } else {

                // Show a wait screen while we refresh
                showWaitScreen();
                presenter.completeContactMatches();
            }
        } else {
            // Show a wait screen while we refresh
            showWaitScreen();
            presenter.completeContactMatches();
        }
    }

    public void startMessaging() {
        presenter.finishOnboarding();

        Analytics.trackEvent(this, "DM", "StartMessaging");
    }


    private void showStep(BaseFragment frag) {
        showStepWithTag(frag, null);
    }

    /**
     * Holds the new screen until minStepDurationMs has passed since stepStartTime. For example,
     * with a 300 ms minimum and 120 ms elapsed, the switch is posted 180 ms later; at 300 ms
     * elapsed or more it happens now.
     */
    private void showStepWithTag(final BaseFragment frag, final String tag) {

        long durationMs = System.currentTimeMillis() - stepStartTime;
        if (durationMs < minStepDurationMs) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    replaceStepWithTag(frag, tag);
                }
            }, minStepDurationMs - durationMs);
        } else {
            replaceStepWithTag(frag, tag);
        }
    }

    /**
     * Same pacing as showStepWithTag, but at the end it clears the back stack instead of showing a
     * new step.
     */
    private void hideWaitScreenAfter(long startTimeMs) {

        long durationMs = System.currentTimeMillis() - startTimeMs;
        if (durationMs < minStepDurationMs) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearBackStack();
                }
            }, minStepDurationMs - durationMs);
        } else {
            clearBackStack();
        }
    }

    private void replaceStep(BaseFragment frag) {
        replaceStepWithTag(frag, null);
    }

    private void replaceStepWithTag(BaseFragment frag, String tag) {
        // Any step shown this way ends the waiting state; a null tag falls back to the class
        // simple name, which the fragment lookups in the phone callbacks depend on.
        waiting = false;
        showFragmentWithTag(frag, tag == null ? frag.getClass().getSimpleName() : tag);
    }

    private void showWaitScreen() {
        waiting = true;
        // Restarts the clock so the next paced step keeps the wait screen visible for at least
        // minStepDurationMs.
        stepStartTime = System.currentTimeMillis();
        showFragmentWithTag(new WaitFragment(), "wait");
    }


    @Override
    public void onStateUpdated(DMOnboardingState state) {

        // Update state
        if (!DMOnboardingState.isComplete(state.status)) {
            onboardingState = state;
            Log.d("Onboarding", "Updated state: \n" + state.toString());

            // Show the next screen
            showNextStep();
        } else {
            finish();
        }
    }

    @Override
    public void onError(Exception e) {
        // Return to the main screen
        if (waiting) {
            // A wait screen stays up for its minimum time before the back stack is cleared;
            // otherwise the stack is cleared at once.
            hideWaitScreenAfter(stepStartTime);
        } else {
            clearBackStack();
        }

        // Display toast
        ToastUtils.show(this, R.string.error_generic_retry, Toast.LENGTH_SHORT);

        // Log
        Log.e("Onboarding", "An error occurred", e);
    }

    @Override
    public void onBackPressed() {
        int numFrags = getSupportFragmentManager().getBackStackEntryCount();
        // Fewer than two entries means no pair to match, so back ends onboarding.
        if (numFrags >= 2) {
            // Check the tags of this set of fragments
            String prev = getSupportFragmentManager().getBackStackEntryAt(numFrags - 2).getName();
            // For example, a PhoneNumberFragment entry under a VerifyCodeFragment entry matches
            // the first pair, so back returns to phone entry.
            String curr = getSupportFragmentManager().getBackStackEntryAt(numFrags - 1).getName();

            // Check if the tags match any of the pairs we support
            ValuePair<String, String> tags = new ValuePair<>(prev, curr);
            if (backStackPairs.contains(tags)) {

                // Default behavior
                super.onBackPressed();
                return;
            }
        }

        presenter.finishOnboarding();
    }
}
