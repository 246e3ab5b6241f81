/*
 * Lazily created singleton holding the signed-in user, account configuration, feature flags and
 * CME credits. On creation it loads cached values from AccountPrefs and, when a session is logged
 * in, requests a fresh user and configuration from ApiHelper. updateUser is the single path by
 * which a new user is stored. It persists the user, may fetch credits, broadcasts
 * ACTION_PROFILE_UPDATED, calls every registered ProfileObserver and updates analytics and push
 * identity. Most accessors are synchronized on the instance.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caltevik.android.api.content.AccountConfiguration;
import com.caltevik.android.api.content.CmeCredits;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.FeatureFlags;
import com.caltevik.android.app.Figure1Application;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles alterations/retrieval of the logged in user or configuration.
 */
public class ProfileManager {
    /**
     * Created with the application context on the first getInstance call and kept for the life of
     * the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static ProfileManager instance = null;

    private final AccountPrefs storage;
    private final Context context;
    private CurrentUser currentUser = null;
    private AccountConfiguration accountConfiguration = null;
    private FeatureFlags serverFlags = null;
    private FeatureFlags overrideFlags = null;
    public String userName;
    /**
     * Starts as the shared null-object instance. updateUser compares against it by identity to
     * decide whether credits still need fetching.
     */
    private CmeCredits cmeCredits = CmeCredits.Companion.getNullObjectInstance();
    private Map<Object, ProfileObserver> observers = new HashMap<>();

    /**
     * Return true if the instance is not null
     *
     * @return true if initialized, false otherwise
     */
    public static synchronized boolean isInitialized() {
        return null != instance;
    }

    public static synchronized ProfileManager getInstance() {
        // Construction runs loadInitialState, which reads storage and may start network requests,
        // all inside this synchronized method.
        if (instance == null) {
            instance = new ProfileManager(Figure1Application.Companion.getAppContext());
        }
        return instance;
    }

    private ProfileManager(Context context) {
        this.context = context;
        this.storage = new AccountPrefs(context);
        loadInitialState();
    }

    public synchronized void updateUser(CurrentUser user) {
        // A null user is ignored and leaves the stored user, broadcasts and observers untouched.
        if (user == null) {
            return;
        }
        // if our user was unverified and is now verified, then flush the profile image cache.
        if (currentUser != null
                && (!currentUser.getVerified())
                && (user.getVerified())) {
            // Only the change from unverified to verified flushes images under this path prefix; a
            // first user with no previous user never does.
            ImageLoader2.removeByPathPrefix(context, "/user/profile/image/");
        }

        currentUser = user;
        storage.saveUser(user);
        storage.saveEmail(user.getEmail());
        // Credits are fetched only while cmeCredits is still the null object. A successful fetch
        // replaces it, so later updates skip the fetch, while a failed fetch leaves it in place
        // and the next updateUser tries again.
        if (user.getCmeCategory2Available() == true
                && cmeCredits == CmeCredits.Companion.getNullObjectInstance()) {
            // we have not pulled cme credits yet this session, so lets assume we need to.
            fetchCmeCredits();
        }

        Intent intent = new Intent("ACTION_PROFILE_UPDATED");
        context.sendBroadcast(intent);
        // Observers run inside this synchronized method, after the broadcast and before analytics.
        notifyObservers();
        // Both calls read currentUser, which has been set to a non-null user just above.
        trackUserProfile();
        identifyPushUser();
    }

    public synchronized void clearUser() {
        // Unlike updateUser, clearing skips analytics, push identity and the credits check.
        currentUser = null;
        storage.saveUser(null);

        Intent intent = new Intent("ACTION_PROFILE_UPDATED");
        context.sendBroadcast(intent);
        notifyObservers();
    }

    public synchronized CurrentUser getUser() {
        // Callers never get null; compare against CurrentUser.nullObject to detect a signed-out
        // state.
        if (currentUser == null)
            return CurrentUser.nullObject;
        return currentUser;
    }

    public synchronized String getUsername() {
        if (currentUser != null) {
            return currentUser.getUsername();
        }
        return null;
    }

    public synchronized void setAccountConfiguration(AccountConfiguration config) {
        accountConfiguration = config;
        storage.saveAccountConfiguration(accountConfiguration);
    }

    public synchronized AccountConfiguration getAccountConfiguration() {
        return accountConfiguration;
    }

    private void fetchAccountConfiguration() {
        if (SessionManager.Companion.getInstance().isLoggedIn()) {
            ApiHelper.Companion.getInstance().requestAccountConfiguration(new ApiRequest.ApiCallback<AccountConfiguration>() {
                @Override
                public void onSuccess(AccountConfiguration result) {
                    // The server result goes through setAccountConfiguration, so it is both kept
                    // in memory and persisted; a failure keeps the loaded configuration.
                    handleAccountConfiguration(result);
                }

                @Override
                public void onFailure(Exception exception) { }

                public void handleAccountConfiguration(AccountConfiguration configuration) {
                    setAccountConfiguration(configuration);
                }
            });
        }
    }

    /**
     * Called only from the constructor, when the fields are still null, so both cached loads
     * always run on this path. The fallback AccountConfiguration means getAccountConfiguration
     * returns non-null after construction until something sets null.
     */
    private void loadInitialState() {
        if (currentUser == null) {
            currentUser = storage.loadUser();
        }

        if (accountConfiguration == null) {
            accountConfiguration = storage.loadAccountConfiguration();
            if (accountConfiguration == null) {
                accountConfiguration = new AccountConfiguration();
            }
        }

        serverFlags = storage.loadFeatureFlags();
        // Both fetches do nothing unless the session is logged in.
        fetchCurrentUser();
        fetchAccountConfiguration();
    }


    public synchronized void setOverrideFlags(FeatureFlags features) {
        overrideFlags = features;
    }

    public synchronized FeatureFlags getFeatureFlags() {
        // Override flags, when set, take priority over server flags; passing null to
        // setOverrideFlags returns to the server flags.
        if (overrideFlags != null) {
            return overrideFlags;
        }
        return serverFlags;
    }

    /**
     * Updates serverFlags and saves them to preferences.
     */
    public synchronized void setServerFlags(FeatureFlags features) {
        serverFlags = features;
        saveFeatureFlags(features);
    }

    public synchronized void saveFeatureFlags(FeatureFlags features) {
        // Persists the flags without changing the in-memory serverFlags; setServerFlags does both,
        // and refreshFeatureFlags reads the saved value back.
        storage.saveFeatureFlags(features);
    }

    /**
     * Reloads serverFlags from preferences.
     */
    public synchronized void refreshFeatureFlags() {
        FeatureFlags featureFlags = storage.loadFeatureFlags();
        FeatureFlags previousFlags = serverFlags;

        serverFlags = featureFlags;
    }

    public void fetchCurrentUser() {
        if (SessionManager.Companion.getInstance().isLoggedIn()) {
            ApiHelper.Companion.getInstance().requestCurrentUser(new ApiRequest.ApiCallback<CurrentUser>() {
                @Override
                public void onSuccess(CurrentUser result) {
                    // The fetched user goes through updateUser, so it receives the same storage,
                    // broadcast, observer and analytics steps as any other update.
                    handleUser(result);
                }

                @Override
                public void onFailure(Exception exception) { }

                public void handleUser(CurrentUser user) {
                    updateUser(user);
                }
            });
        }
    }

    /**
     * Is the current user a US PhysRes and eligible for physician credentials?
     *
     * @return true if physician verification should be offered.
     */
    public boolean shouldShowPhysicianVerification() {

        // All conditions must hold, and the storage prompt setting is checked first. A signed-out
        // user fails at the nullObject comparison before any user flag is read.
        return storage.isVerificationPromptEnabled()
                && getUser() != CurrentUser.nullObject
                && !getUser().getVerified()
                && !getUser().getHasOpenVerificationRequest()
                && getUser().isUSPhyRes();
    }

    /**
     * Is the current user allowed to send verification requests?
     *
     * @return true if the user can send verification requests.
     */
    public boolean canRequestVerification() {

        // Depends on getAccountConfiguration being non-null. A verificationStatus equal to 5 also
        // returns false.
        return getAccountConfiguration().getCanVerify()
                && getUser() != CurrentUser.nullObject
                && !getUser().getVerified()
                && !getUser().getHasOpenVerificationRequest()
                && getUser().getVerificationStatus() != 5;
    }

    public void fetchCmeCredits() {
        if (SessionManager.Companion.getInstance().isLoggedIn()) {
            ApiHelper.Companion.getInstance().requestCmeCredits(new ApiRequest.ApiCallback<CmeCredits>() {
                @Override
                public void onSuccess(CmeCredits result) {
                    handleCmeCredits(result);
                }

                @Override
                public void onFailure(Exception exception) {
                    // On failure the credits stay as they were, which for the null object means
                    // the next updateUser fetches them again.
                    Log.w("Profile", "Profile.updateCmeCredits:  Failed to update cme credits");
                }

                public void handleCmeCredits(CmeCredits cmeCredits) {
                    ProfileManager.this.cmeCredits = cmeCredits;
                }
            });

        }
    }

    private void trackUserProfile() {
        MixpanelAPI analytics = Figure1Application.Companion.getAnalytics();
        // The analytics profile is keyed by username, and the properties below are set on that
        // profile.
        analytics.getPeople().identify(currentUser.getUsername());
        analytics.getPeople().setMap(new HashMap<String, Object>() {
            {
                put("$email", currentUser.getEmail());
                put("Sign up date", currentUser.getCreated());
                put("USER_ID", currentUser.getID());
                put("profession", currentUser.getSpecialty().getCategoryName());
                put("specialty", currentUser.getSpecialty().getLabel());
                put("targetableCountry", currentUser.getCountry());
                put("name", currentUser.getUsername());
                put("verified", currentUser.getVerified());
            }
        });
    }

    private void identifyPushUser() {
        UserTracker.getInstance().setUserId(currentUser.getID());
    }


    public void addObserver(Object key, ProfileObserver observer) {
        // The observer is called immediately so it starts from the current state. Registering
        // again with the same key replaces the earlier observer.
        observers.put(key, observer);
        observer.onProfileChanged();
    }

    public void removeObserver(Object key) {
        observers.remove(key);
    }

    public void notifyObservers() {
        // Each registered observer is called once; HashMap iteration order is unspecified, so
        // observers must not depend on call order.
        for (ProfileObserver observer : observers.values()) {
            observer.onProfileChanged();
        }
    }

    public interface ProfileObserver {
        void onProfileChanged();
    }
}
