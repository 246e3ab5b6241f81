/*
 * Runs sign-in and account creation as two fragments that are added once to the same container and
 * then toggled with show and hide. The create-account form is shown by default on a fresh start.
 * Listener callbacks switch between the forms and carry the typed credentials across, and errors
 * go to whichever form is visible. A successful authentication sends analytics events, updates
 * SettingsStore and starts the main activity. An install-parameters callback may store an imageId
 * or a profile, which reaches SessionManager only if it was stored before authentication finished.
 */
package com.caltevik.android.screens.login;

import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.caltevik.android.R;
import com.caltevik.android.api.content.InstallParams;
import com.caltevik.android.api.content.Specialty;
import com.caltevik.android.screens.BaseActivity;

import unnamed.CreateAccountFragment;
import unnamed.LoginFormFragment;
import unnamed.LoginListener;
import unnamed.LoginFragment;
import unnamed.SessionTracker;
import unnamed.avr;
import unnamed.avx;
import unnamed.awf;
import unnamed.awg;
import unnamed.bbh;
import unnamed.bbi;
import android.support.v4.app.FragmentTransaction;
import unnamed.InviteRepository;
import unnamed.ApiCallback;
import unnamed.ErrorHandling;
import unnamed.MetricsStore;
import unnamed.PageTracker;
import unnamed.SettingsStore;
import unnamed.SessionManager;

public class LoginActivity extends BaseActivity implements LoginListener, ErrorHandling.Listener {

    /**
     * Both form fragments stay in R.id.root for the activity's lifetime, and one of them is meant
     * to be visible at a time; getCurrentFragment and onSaveInstanceState rely on that.
     */
    private LoginFragment loginFragment;
    private CreateAccountFragment createAccountFragment;
    private AppEventsLogger analyticsLogger;
    private awf installParamsClient;
    /**
     * Written by the install-parameters callback and read in onAuthenticated. Because of the
     * else-if, at most one of imageId and profile is set by a callback.
     */
    private String imageId;
    private String profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // Initialization comes before the logger is created.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
        analyticsLogger = AppEventsLogger.newLogger(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After a recreation the fragment manager already holds both fragments under their tags.
        // They are looked up first and added only when missing, which keeps the container from
        // getting duplicates.
        loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("login");
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
            transaction.add(R.id.root, loginFragment, "login");
        }
        createAccountFragment = (CreateAccountFragment) getSupportFragmentManager().findFragmentByTag("createAccount");
        if (createAccountFragment == null) {
            createAccountFragment = new CreateAccountFragment();
            transaction.add(R.id.root, createAccountFragment, "createAccount");
        }
        // A fresh start with no saved state shows the create-account form. Otherwise the flag
        // written in onSaveInstanceState restores whichever form was visible.
        boolean isLogin = savedInstanceState != null && savedInstanceState.getBoolean("PARAM_IS_LOGIN");
        transaction.show(isLogin ? loginFragment : createAccountFragment);
        transaction.hide(isLogin ? createAccountFragment : loginFragment);
        updateTitle(isLogin);
        transaction.commit();

        trackPage(isLogin);

        installParamsClient = awf.a(getApplicationContext());
        final LoginActivity activity = this;
        // The callback writes the fields through activity and passes any fetched InstallParams to
        // both forms, so whichever form is visible has them.
        installParamsClient.a(new awf.e() {
            @Override
            public void a(bbi params, awg error) {
                if (error == null) {
                    try {
                        Log.d("install params", params.toString());
                        // When the imageId check passes, profile is not examined at all.
                        if (params.i("imageId")) {
                            activity.imageId = params.h("imageId");
                            InviteRepository.getInstance(activity).getInstallParams(activity.imageId, new ApiCallback.Callback<InstallParams>() {

                                @Override
                                public void onSuccess(InstallParams data) {
                                    loginFragment.setInstallParams(data);
                                    createAccountFragment.setInstallParams(data);
                                }

                                @Override
                                public void onFailure(Exception exception) {

                                }
                            });

                        } else if (params.i("profile")) {
                            activity.profile = params.h("profile");
                        }
                    } catch (bbh e) {
                    }
                } else {
                    Log.i("MyApp", error.a());
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (installParamsClient != null) {
            // The client is released only if onCreate got as far as creating it.
            installParamsClient.b();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionTracker.getInstance(this).resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionTracker.getInstance(this).pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as true only while the login form is visible; onCreate reads it back to choose the
        // form after a recreation.
        outState.putBoolean("PARAM_IS_LOGIN", loginFragment != null && loginFragment.isVisible());
    }

    @Override
    public void onSwitchToLogin(String username, String password) {
        // The form is switched first and then filled, so what the user typed in one form carries
        // over to the other.
        switchFragment(true);
        loginFragment.setCredentials(username, password);
    }

    @Override
    public void onSwitchToCreateAccount(String username, String password) {
        switchFragment(false);
        createAccountFragment.setCredentials(username, password);
    }

    /**
     * The transaction swaps visibility without removing either fragment, so each form keeps its
     * own state across switches.
     */
    protected void switchFragment(boolean isLogin) {
        trackPage(isLogin);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(isLogin ? loginFragment : createAccountFragment);
        transaction.hide(isLogin ? createAccountFragment : loginFragment);
        transaction.setTransition(4099);
        transaction.commit();
        updateTitle(isLogin);
    }

    protected LoginFormFragment getCurrentFragment() {
        // Returns createAccountFragment whenever the login form is not visible.
        return loginFragment.isVisible() ? loginFragment : createAccountFragment;
    }

    private void updateTitle(boolean isLogin) {
        setTitle(isLogin ? R.string.sign_in : R.string.new_user);
    }

    public static boolean isValidPassword(CharSequence password) {
        // Only the length is checked: "abc12" (5 characters) fails and "abc123" (6) passes. A null
        // argument throws NullPointerException.
        return password.length() >= 6;
    }

    private void trackPage(boolean isLogin) {
        PageTracker.trackPage(this, isLogin ? "Page_Login" : "Page_CreateAccount");
    }

    @Override
    public void onAuthenticated(boolean created, String username, Specialty specialty) {
          /* Adjust Tracking */
        if (created) {
            // An HCP sign-up sends one base event plus one event for its category. A category that
            // matches none of the branches below sends only the base event. Students are split
            // further by specialty name, with a final fallback event.
            if (specialty.isHCP()) {
                AdjustEvent adjustEvent = new AdjustEvent("k496re");
                Adjust.trackEvent(adjustEvent);
                String typeName = specialty.getCategoryName();
                String specialtyName = specialty.uniqueName;
                if (Specialty.SpecialtyGroupType.Physician.equalsName(typeName)) {
                    adjustEvent = new AdjustEvent("3ybrw9");
                    Adjust.trackEvent(adjustEvent);
                } else if (Specialty.SpecialtyGroupType.Resident.equalsName(typeName)) {
                    adjustEvent = new AdjustEvent("gponw5");
                    Adjust.trackEvent(adjustEvent);
                } else if (Specialty.SpecialtyGroupType.Nurse.equalsName(typeName)) {
                    adjustEvent = new AdjustEvent("jtkqss");
                    Adjust.trackEvent(adjustEvent);
                } else if (Specialty.SpecialtyGroupType.Dentist.equalsName(typeName)) {
                    adjustEvent = new AdjustEvent("3t3x3b");
                    Adjust.trackEvent(adjustEvent);
                } else if (Specialty.SpecialtyGroupType.OtherHCP.equalsName(typeName)) {
                    adjustEvent = new AdjustEvent("6wrbc9");
                    Adjust.trackEvent(adjustEvent);
                } else if (Specialty.SpecialtyGroupType.Student.equalsName(typeName)) {
                    if (Specialty.SpecialtyStudentType.MedicalStudent.equalsName(specialtyName)) {
                        adjustEvent = new AdjustEvent("gpq2rz");
                    } else if (Specialty.SpecialtyStudentType.NursingStudent.equalsName(specialtyName)) {
                        adjustEvent = new AdjustEvent("bz6kkv");
                    } else if (Specialty.SpecialtyStudentType.DentistryStudent.equalsName(specialtyName)) {
                        adjustEvent = new AdjustEvent("6s599c");
                    } else {
                        adjustEvent = new AdjustEvent("mrqclm");
                    }
                    Adjust.trackEvent(adjustEvent);
                }
            } else {
                // A non-HCP sign-up logs a Facebook event and one Adjust event, with no category
                // breakdown.
                analyticsLogger.logEvent("non-hcp-user-created");
                AdjustEvent adjustEvent =  new AdjustEvent("c1gay9");
                Adjust.trackEvent(adjustEvent);
            }

            // Track the user type that is being created
            String userTypeFB = "registered-as-" + specialty.getCategoryName();
            // The event name is capped at 40 characters. With the 14-character prefix, a category
            // name longer than 26 characters gets cut; for example, a 30-character name gives 44
            // characters, which are trimmed to 40.
            if (userTypeFB.length() > 40) {
                userTypeFB = userTypeFB.substring(0, 40);
            }
            analyticsLogger.logEvent(userTypeFB);

            Bundle bundle = new Bundle();
            bundle.putString("username", username);
            analyticsLogger.logEvent("user-registered", bundle);
            MetricsStore.getInstance(this).setUsername(username);
            PageTracker.trackEvent(this, "Conversion", "CreateAccount");

            /* Tapstream Tracking for New Users */
            avr event = new avr("android-create-account", false);
            // Any exception from this call is logged and swallowed, so the rest of onAuthenticated
            // still runs: the settings updates, the pending items and the start of the main
            // activity.
            try {
                avx.a().a(event);
            } catch (Exception e) {
                Log.e("Tapstream", "Tapstream failed to initialize");
            }
        } else {
            // A login sends one fixed event and a Login conversion in place of the sign-up events.
            AdjustEvent adjustEvent = new AdjustEvent("gbg608");
            Adjust.trackEvent(adjustEvent);
            PageTracker.trackEvent(this, "Conversion", "Login");
        }

        SettingsStore settingsStore = SettingsStore.getInstance(this);
        // Only a login marks the user as existing; both paths mark the session as authenticated.
        if (!created) {
            settingsStore.setExistingUser(true);
        }
        settingsStore.setAuthenticated(true);

        // Pending items are forwarded only if the install-parameters callback stored them before
        // this point. A callback that arrives later only sets the fields, and nothing here reads
        // them again.
        if (imageId != null) {
            SessionManager.setPendingImageId(imageId);
        }
        if (profile != null) {
            SessionManager.setPendingProfile(profile);
        }

        SessionManager.startMainActivity(this, false, 0);
    }

    @Override
    public void onError(Exception exception) {
        getCurrentFragment().showError(exception);
    }

    @Override
    public void onBackPressed() {
        // The task is sent to the background instead of finishing, so pressing back on this screen
        // does not destroy the activity or return to an earlier screen.
        moveTaskToBack(true);
    }

}
