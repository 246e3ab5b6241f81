/*
 * Runs sign-up as a wizard of fragments: each fragment reports through a listener callback, and
 * the activity stores that answer in a field and pushes the fragment for the following step,
 * taking the order from WizardSteps. The entered values and the install-link data are saved in
 * onSaveInstanceState and restored in onCreate, so a recreated activity can carry on. Choosing a
 * specialty first fetches default practice areas; a failure or an empty answer jumps straight to
 * confirmation. onLoggedIn logs conversion events, marks the account logged in, hands install data
 * to OnboardingRouter and then opens onboarding or the next screen.
 */
package com.caltevik.android.ui.screens.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.facebook.appevents.AppEventsLogger
import com.caltevik.android.R
import com.caltevik.android.api.content.DefaultPracticeAreas
import com.caltevik.android.api.content.Descriptor
import com.caltevik.android.api.content.Specialty
import com.caltevik.android.api.content.SpecialtyCategory
import com.caltevik.android.ui.infrastructure.activity.WizardActivity
import org.json.JSONException
import org.json.JSONObject
import unnamed.Analytics
import unnamed.AccountPrefs
import unnamed.ApiCallback
import unnamed.ApiHelper
import unnamed.BaseFragment
import unnamed.CollectionBundles
import unnamed.EmailEntryFragment
import unnamed.ExpertiseSelectorFragment
import unnamed.InstallError
import unnamed.InstallTracker
import unnamed.LoginFragment
import unnamed.LoginHelper
import unnamed.MetricsHelper
import unnamed.OnboardingRouter
import unnamed.PasswordEntryFragment
import unnamed.Profile
import unnamed.RegistrationFragment
import unnamed.SpecialtyCategoryFragment
import unnamed.SpecialtyPickerFragment
import unnamed.UserTracker
import unnamed.UsernameFragment

class CreateAccountActivity : WizardActivity(), EmailEntryFragment.EmailListener, ExpertiseSelectorFragment.Listener, LoginFragment.Listener, PasswordEntryFragment.Listener, SpecialtyCategoryFragment.OnSpecialtySelectedListener, UsernameFragment.UsernameListener, SpecialtyPickerFragment.Listener, LoginHelper.LoginListener {
    /**
     * Created only on a fresh launch, so it stays null after the activity is recreated.
     */
    private var installHelper: InstallTracker? = null
    /**
     * Filled later by the install callback, and only one of this field and installProfileLink is
     * set per callback.
     */
    private var installImageId: String? = null
    private var installProfileLink: String? = null
    /**
     * Comes either from the default-areas request or from ExpertiseSelectorFragment. The
     * practice-areas step requires it to be non-null.
     */
    private var practiceAreas: List<Descriptor>? = null
    private var email: String? = null
    private var username: String? = null
    private var specialty: Specialty? = null
    private var specialtyCategory: SpecialtyCategory? = null
    private var password: String? = null
    private lateinit var fbLogger: AppEventsLogger
    private lateinit var metricsHelper: MetricsHelper
    /**
     * An inner class, so the fragments it builds read the current field values at the moment they
     * are created.
     */
    private val stepper = WizardSteps()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context: Context = this
        fbLogger = AppEventsLogger.newLogger(context)
        metricsHelper = MetricsHelper(context)

        // On the restore path the install tracker is not registered again, so the install values
        // come only from the bundle.
        if (savedInstanceState != null) {
            email = savedInstanceState.getString(PARAM_EMAIL)
            username = savedInstanceState.getString(PARAM_USERNAME)
            password = savedInstanceState.getString(PARAM_PASSWORD)
            specialty = savedInstanceState.getParcelable(PARAM_SPECIALTY)
            specialtyCategory = savedInstanceState.getParcelable(PARAM_SPECIALTY_CATEGORY)
            practiceAreas = savedInstanceState.getParcelableArrayList(PARAM_PRACTICE_AREAS)
            installImageId = savedInstanceState.getString(PARAM_INSTALL_IMAGE_ID)
            installProfileLink = savedInstanceState.getString(PARAM_INSTALL_PROFILE_LINK)
        } else {
            installHelper = InstallTracker.create(applicationContext)
            installHelper?.register(object : InstallTracker.InstallListener {
                override fun onInstall(params: JSONObject, error: InstallError?) {
                    if (error != null) {
                        Log.i("MyApp", error.message)
                    } else {
                        try {
                            Log.d("install params", params.toString())
                            // When both keys are present, imageId wins and profile is ignored.
                            if (params.has("imageId")) {
                                installImageId = params.getString("imageId")
                            } else if (params.has("profile")) {
                                installProfileLink = params.getString("profile")
                            }
                        } catch (ignored: JSONException) {
                        }

                    }
                }
            })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(PARAM_EMAIL, email)
        outState.putString(PARAM_USERNAME, username)
        outState.putString(PARAM_PASSWORD, password)
        outState.putParcelable(PARAM_SPECIALTY, specialty)
        outState.putParcelable(PARAM_SPECIALTY_CATEGORY, specialtyCategory)
        // Bundles need an ArrayList, so the list is converted; a null list is stored as null.
        outState.putParcelableArrayList(PARAM_PRACTICE_AREAS, practiceAreas?.let { CollectionBundles.toArrayList(it) })

        outState.putString(PARAM_INSTALL_IMAGE_ID, installImageId)
        outState.putString(PARAM_INSTALL_PROFILE_LINK, installProfileLink)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_container
    }

    override fun createMainFragment(): BaseFragment {
        return EmailEntryFragment()
    }

    /**
     * Takes the step just finished and pushes the step after it. For example, "password" is at
     * index 2, so index 3, specialtyCategory, is pushed. For "confirm" the index 7 is out of
     * range, so nothing is pushed. A step not in the list gives -1 + 1 = 0, which is the email
     * step.
     */
    private fun navigateToStep(step: String) {
        val nextStep = stepper.getNextStep(step)
        if (nextStep != null) {
            pushFragment(stepper.createStepFragment(nextStep), nextStep)
        }
    }

    override fun onAccountNotFound(emailAddress: String) {
        // Both email outcomes open LoginFragment under the login tag. They differ only in the
        // emailAlreadyRegistered flag, which is true here and false in onEmailEntered.
        pushFragment(LoginFragment.newInstance(emailAddress, emailAlreadyRegistered = true), STEP_LOGIN)
    }

    override fun onEmailEntered(emailAddress: String) {
        pushFragment(LoginFragment.newInstance(emailAddress, emailAlreadyRegistered = false), STEP_LOGIN)
    }

    override fun onSignInClicked() {
        // Returns to the previous fragment instead of adding a step.
        popBackStack()
    }

    override fun onEmailValidated(emailAddress: String) {
        this.email = emailAddress
        navigateToStep(STEP_EMAIL)
    }

    override fun onError(e: Exception?) {

    }

    override fun onUsernameEntered(username: String) {
        this.username = username
        navigateToStep(STEP_USERNAME)
    }

    override fun onPasswordEntered(password: String) {
        this.password = password
        navigateToStep(STEP_PASSWORD)
    }

    /**
     * Overloads of onSpecialtySelected are told apart by argument type. Picking a category leads
     * to the specialty picker built for that category.
     */
    override fun onSpecialtySelected(specialtyCategory: SpecialtyCategory) {
        this.specialtyCategory = specialtyCategory
        navigateToStep(STEP_SPECIALTY_CATEGORY)
    }

    /**
     * Stores the specialty, then asks for default practice areas by uniqueName. The result arrives
     * later through the callback, which reads and changes this activity's fields.
     */
    override fun onSpecialtySelected(specialty: Specialty) {
        this.specialty = specialty
        val helper = ApiHelper.getInstance()
        val callback = object : ApiCallback<DefaultPracticeAreas> {
            override fun onSuccess(area: DefaultPracticeAreas?) {
                if (area == null) {
                    // With no defaults, the practice-areas step is skipped. practiceAreas keeps
                    // its earlier value, which may be null, and confirmation accepts a null list.
                    pushFragment(stepper.createStepFragment(STEP_CONFIRM), STEP_CONFIRM)
                    return
                }

                practiceAreas = area.practiceAreas
                // Advancing from the specialty step opens ExpertiseSelectorFragment with the areas
                // just stored.
                navigateToStep(STEP_SPECIALTY)
            }

            override fun onFailure(exception: Exception) {
                pushFragment(stepper.createStepFragment(STEP_CONFIRM), STEP_CONFIRM)
            }
        }

        helper.getDefaultPracticeAreas(specialty.uniqueName, callback)
    }

    /**
     * The list may be null. It is stored as given and the next step is confirmation.
     */
    override fun onExpertisesSelected(practiceAreas: List<Descriptor>?) {
        this.practiceAreas = practiceAreas
        navigateToStep(STEP_PRACTICE_AREAS)
    }

    override fun onLoggedIn(isNewAccount: Boolean, username: String, specialty: Specialty) {
        if (isNewAccount) {
            // The event name is capped at 40 characters. "registered-as-" uses 14, so any category
            // name longer than 26 characters is cut.
            var specialtyEvent = "registered-as-" + specialty.categoryName
            if (specialtyEvent.length > 40) {
                specialtyEvent = specialtyEvent.substring(0, 40)
            }
            fbLogger.logEvent(specialtyEvent)
            val params = Bundle()
            params.putString("username", username)
            fbLogger.logEvent("user-registered", params)
            metricsHelper.logUserCreated(username)
            Analytics.getOrCreateInstance().trackEvent("Conversion", "CreateAccount")
        } else {
            Analytics.getOrCreateInstance().trackEvent("Conversion", "Login")
        }

        val context: Context = this
        val helper = AccountPrefs(context)
        // The existing-user flag is set only for logins; new accounts leave it unchanged.
        if (!isNewAccount) {
            helper.setExistingUser(true)
        }

        helper.setLoggedIn(true)
        // These are copied into locals because the fields are mutable vars and cannot be
        // smart-cast after the null check.
        val currentInstallImageId = installImageId
        val currentInstallProfileLink = installProfileLink
        if (currentInstallImageId != null) {
            OnboardingRouter.setInstallImageId(currentInstallImageId)
        }

        if (currentInstallProfileLink != null) {
            OnboardingRouter.setInstallProfileLink(currentInstallProfileLink)
        }

        val isHCP = specialty.isHCP
        // Only new accounts whose specialty is HCP go to OnboardingActivity. FORWARD_RESULT passes
        // this activity's result target on, and finish() removes the wizard from the stack. Every
        // other case is routed by OnboardingRouter.
        if (isNewAccount && isHCP) {
            val onboardingIntent = Intent(context, OnboardingActivity::class.java)
            onboardingIntent.putExtra("PARAM_IS_STUDENT", specialty.isStudent)
            onboardingIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            startActivity(onboardingIntent)
            finish()
        } else {
            OnboardingRouter.launchNextScreen(this, false, 0)
        }

        // The tracked id is read from the Profile singleton, not from the email field here.
        UserTracker.getInstance().userId = Profile.getInstance().user.email
    }

    override fun onBackPressed() {
        // super is never called, so back never closes this activity directly; when
        // popBackStackImmediate() returns false the whole task moves to the background.
        if (!supportFragmentManager.popBackStackImmediate()) {
            moveTaskToBack(true)
        }
    }

    private inner class WizardSteps {
        /**
         * This fixed order defines the wizard. STEP_LOGIN is not in it, so navigating from login
         * restarts at email.
         */
        private fun getSteps(): Array<String> {
            return arrayOf(STEP_EMAIL, STEP_USERNAME, STEP_PASSWORD, STEP_SPECIALTY_CATEGORY, STEP_SPECIALTY, STEP_PRACTICE_AREAS, STEP_CONFIRM)
        }

        fun getNextStep(current: String): String? {
            val index = getSteps().indexOf(current) + 1
            return getSteps().getOrNull(index)
        }

        /**
         * Returns null for the login tag, for unknown tags, and for the specialty step when no
         * category has been chosen.
         */
        fun createStepFragment(step: String): BaseFragment? {
            var result: BaseFragment? = null
            when (step) {
                STEP_EMAIL -> result = EmailEntryFragment()
                STEP_PASSWORD -> result = PasswordEntryFragment()
                STEP_SPECIALTY_CATEGORY -> result = SpecialtyCategoryFragment()
                STEP_SPECIALTY -> {
                    val category = specialtyCategory
                    if (category != null) {
                        result = SpecialtyPickerFragment.newInstanceForCategory(category)
                    }
                }
                // This requires practiceAreas to be set, or `!!` throws NullPointerException.
                STEP_PRACTICE_AREAS -> result = ExpertiseSelectorFragment.newInstance(practiceAreas!!)
                // This requires email, username, password and specialty to be set; only
                // practiceAreas may be null.
                STEP_CONFIRM -> result = RegistrationFragment.newInstance(email!!, username!!, password!!, specialty!!, practiceAreas)
                STEP_USERNAME -> result = UsernameFragment()
                else -> {
                }
            }

            return result
        }
    }

    /**
     * The PARAM keys name the saved-state entries. The STEP strings are both WizardSteps
     * identifiers and the tags passed to pushFragment.
     */
    companion object {
        private val PARAM_EMAIL = "PARAM_EMAIL"
        private val PARAM_USERNAME = "PARAM_USERNAME"
        private val PARAM_PASSWORD = "PARAM_PASSWORD"
        private val PARAM_SPECIALTY = "PARAM_SPECIALTY"
        private val PARAM_SPECIALTY_CATEGORY = "PARAM_SPECIALTY_CATEGORY"
        private val PARAM_PRACTICE_AREAS = "PARAM_PRACTICE_AREAS"
        private val PARAM_INSTALL_IMAGE_ID = "PARAM_INSTALL_IMAGE_ID"
        private val PARAM_INSTALL_PROFILE_LINK = "PARAM_INSTALL_PROFILE_LINK"

        private val STEP_EMAIL = "email"
        private val STEP_USERNAME = "username"
        private val STEP_PASSWORD = "password"
        private val STEP_SPECIALTY_CATEGORY = "specialtyCategory"
        private val STEP_SPECIALTY = "specialty"
        private val STEP_PRACTICE_AREAS = "practiceAreas"
        private val STEP_CONFIRM = "confirm"
        private val STEP_LOGIN = "login"
    }
}
