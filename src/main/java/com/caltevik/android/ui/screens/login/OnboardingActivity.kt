/*
 * Runs the onboarding wizard that follows registration. It shows one fragment per step from a
 * fixed, ordered list and ends once no later step is available. OnboardingSequence holds the
 * steps, and each step decides from the launching intent's student extra or the current profile
 * whether it applies, then builds its own fragment. When a step's fragment reports a save, the
 * activity looks that step up by tag, finds the next available step and pushes its fragment, or
 * calls finishOnboarding when there is none. Verification callbacks go to a VerificationFlow,
 * which calls back into the activity to move past the verify step.
 */
package com.caltevik.android.ui.screens.login

import android.os.Bundle
import com.caltevik.android.R
import com.caltevik.android.api.content.VerifyInput
import com.caltevik.android.ui.infrastructure.activity.WizardActivity
import unnamed.ApiHelper
import unnamed.CategoriesFragment
import unnamed.ContentFragment
import unnamed.GraduationDateFragment
import unnamed.NoOpCallback
import unnamed.OnboardingRouter
import unnamed.ProfileManager
import unnamed.VerificationFlow
import unnamed.VerifyListener
import unnamed.YearsPracticingFragment

/**
 * Allows the user to enter additional data related to practicing medicine (categories, years of
 * practice or graduation date) and to request verification. It's driven by a predefined sequence
 * of screens.
 */
class OnboardingActivity : WizardActivity(),
        CategoriesFragment.Listener,
        YearsPracticingFragment.Listener,
        GraduationDateFragment.Listener,
        VerifyListener {

    private lateinit var onboardingSequence: OnboardingSequence
    private lateinit var verifyDelegate: VerificationFlow

    /**
     * Both lateinit fields are assigned before super.onCreate, so they are already set if the base
     * class calls back into overrides such as createMainFragment during its own onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs when the verification flow wants to continue. Verify is the last entry in the step
        // array, so its next step is always null and this path always ends in finishOnboarding.
        // onboardingSequence is only read when the lambda runs, after it is assigned below.
        verifyDelegate = VerificationFlow(this, "Onboarding") {
            val step = onboardingSequence.getStepByTag(ONBOARDING_STEP_VERIFY)
            val next = step?.getNextStep()
            showFragment(next?.createFragment(), next?.tag)
        }
        onboardingSequence = OnboardingSequence()
        super.onCreate(savedInstanceState)
    }
    override fun getLayoutResId() = R.layout.activity_fragment_placeholder
    override fun createMainFragment(): ContentFragment? {
        val step = onboardingSequence.getActiveStep()
        // CategoriesStep is first and always available, so the active step is never null and the
        // first screen is always categories.
        return step!!.createFragment()
    }

    override fun onBackPressed() {
        // No step in this class creates a fragment tagged "finish". When one is showing, back pops
        // to the verify entry instead of going one screen back, and if that pop fails the whole
        // flow ends.
        if (supportFragmentManager.findFragmentByTag("finish") != null) {
            // from the finish screen, pop back past the verify step
            if (!supportFragmentManager.popBackStackImmediate(ONBOARDING_STEP_VERIFY, 1)) {
                finishOnboarding()
            }
        } else if (!supportFragmentManager.popBackStackImmediate()) {
            // exit the flow when there is nothing left to pop
            finishOnboarding()
        }
    }

    /**
     * Each save callback advances from its own step, not from whatever is on screen, and a failed
     * tag lookup yields null, which finishes the flow. For example, a student who saves categories
     * skips experience and lands on graduation.
     */
    override fun onCategoriesSaved() {
        val step = onboardingSequence.getStepByTag(ONBOARDING_STEP_CATEGORIES)
        val next = step?.getNextStep()
        showFragment(next?.createFragment(), next?.tag)
    }
    override fun onYearsPracticingSaved() {
        val step = onboardingSequence.getStepByTag(ONBOARDING_STEP_EXPERIENCE)
        val next = step?.getNextStep()
        showFragment(next?.createFragment(), next?.tag)
    }
    /**
     * This parameterless onSaved comes from GraduationDateFragment.Listener, while the
     * onSaved(VerifyInput) overload below belongs to the verify listener.
     */
    override fun onSaved() {
        val step = onboardingSequence.getStepByTag(ONBOARDING_STEP_GRADUATION)
        val next = step?.getNextStep()
        showFragment(next?.createFragment(), next?.tag)
    }
    /**
     * Every verify listener callback is passed straight to the delegate, and the activity keeps no
     * verification state of its own.
     */
    override fun onVerified(input: VerifyInput) = verifyDelegate.onVerified(input)
    override fun onSkipped(input: VerifyInput) = verifyDelegate.onSkipped(input)
    override fun onSaved(input: VerifyInput) = verifyDelegate.onSaved(input)
    override fun onRetry(input: VerifyInput) = verifyDelegate.onRetry(input)
    override fun onReviewed(input: VerifyInput) = verifyDelegate.onReviewed(input)
    override fun onCancel() = verifyDelegate.onCancel()
    override fun onVerifyFailure(e: Exception) = verifyDelegate.onVerifyFailure(e)
    override fun onUploaded(input: VerifyInput) = verifyDelegate.onUploaded(input)
    override fun onBack() = verifyDelegate.onBack()
    override fun onNext() = verifyDelegate.onNext()

    /**
     * A null fragment means there is no further step, and it is treated as completion rather than
     * as an error.
     */
    private fun showFragment(fragment: ContentFragment?, tag: String?) {
        if (fragment == null) {
            finishOnboarding()
        } else {
            pushFragment(fragment, tag)
        }
    }

    /**
     * Both API calls use a no-op callback, so their results and failures are ignored and the next
     * screen launches without waiting for them.
     */
    private fun finishOnboarding() {
        ApiHelper.getInstance().trackEvent("fragmentedReg_done", NoOpCallback)
        ApiHelper.getInstance().clearSurvey(NoOpCallback)
        OnboardingRouter.launchNextScreen(this, false, 0)
    }

    /**
     * Maintains a sequence of screens available in the onboarding flow.
     */
    inner class OnboardingSequence {
        /**
         * Array order is the flow order, and tags must stay unique because getStepByTag returns
         * the first match.
         */
        private val steps = arrayOf(
                CategoriesStep(ONBOARDING_STEP_CATEGORIES),
                ExperienceStep(ONBOARDING_STEP_EXPERIENCE),
                GraduationStep(ONBOARDING_STEP_GRADUATION),
                VerifyStep(ONBOARDING_STEP_VERIFY)
        )

        /**
         * Iterates through the list of screens and returns the first available one.
         */
        fun getActiveStep(): Step? {
            steps.forEach {
                if (it.isAvailable()) {
                    return it
                }
            }
            return null
        }

        fun getStepByTag(tag: String): Step? {
            steps.forEach { if (it.tag == tag) return it }
            return null
        }

        abstract inner class Step(val tag: String) {
            /**
             * @return boolean whether a particular screen is currently available
             */
            abstract fun isAvailable(): Boolean

            /**
             * Creates a fragment for the step.
             */
            abstract fun createFragment(): ContentFragment

            /**
             * Returns the next available step.
             */
            fun getNextStep(): Step? {
                (steps.indexOf(this) + 1..steps.size - 1).map { steps[it] }.forEach {
                    // The range starts just after this step's index, so for the last step it is
                    // empty and null is returned. For a non-student, categories (0) finds
                    // experience (1); experience then skips graduation (2) and returns verify (3)
                    // only if it is available.
                    if (it.isAvailable()) return it
                }
                return null
            }
        }

        inner class CategoriesStep(tag: String) : Step(tag) {
            override fun isAvailable() = true
            override fun createFragment() : ContentFragment {
                val fragment = CategoriesFragment()
                val args = Bundle()
                args.putString("PARAM_TITLE", getString(R.string.fragment_onboarding_1_title))
                args.putString("PARAM_SUBTITLE", getString(R.string.fragment_onboarding_1_subtitle))
                // PARAM_HAS_NEXT is computed once, when the fragment is built, so it reflects step
                // availability at that moment only.
                args.putBoolean("PARAM_HAS_NEXT", getNextStep() != null)
                fragment.setArguments(args)
                return fragment
            }
        }
        inner class GraduationStep(tag: String) : Step(tag) {
            /**
             * Graduation and experience test the same extra in opposite ways, so exactly one of
             * them is available, and a missing extra counts as non-student.
             */
            override fun isAvailable() = intent.getBooleanExtra(PARAM_IS_STUDENT, false)
            override fun createFragment() : ContentFragment {
                val fragment = GraduationDateFragment()
                val args = Bundle()
                args.putBoolean("PARAM_HAS_NEXT", getNextStep() != null)
                fragment.setArguments(args)
                return fragment
            }
        }
        inner class ExperienceStep(tag: String) : Step(tag) {
            override fun isAvailable() = !intent.getBooleanExtra(PARAM_IS_STUDENT, false)
            override fun createFragment() : ContentFragment {
                val fragment = YearsPracticingFragment()
                val args = Bundle()
                args.putBoolean("PARAM_HAS_NEXT", getNextStep() != null)
                fragment.setArguments(args)
                return fragment
            }
        }
        inner class VerifyStep(tag: String) : Step(tag) {
            override fun isAvailable(): Boolean {
                val profile = ProfileManager.getInstance()
                val user = profile.user
                // Verify is offered only to an unverified user whose account configuration allows
                // verifying and who has no open request. Otherwise the step before it has no next
                // step, and saving that step ends the flow.
                return !user.verified && profile.accountConfiguration.canVerify && !user.hasOpenVerificationRequest
            }
            override fun createFragment(): ContentFragment {
                // The student extra is passed to the delegate before it builds the fragment.
                verifyDelegate.setFlags(intent.getBooleanExtra(PARAM_IS_STUDENT, false), true)
                return verifyDelegate.createFragment()
            }
        }
    }

    companion object {

        /**
         * This is public so launching code can set the student flag as an intent extra. When it is
         * absent, the steps read false.
         */
        const val PARAM_IS_STUDENT = "PARAM_IS_STUDENT"

        private const val ONBOARDING_STEP_EXPERIENCE = "experience"
        private const val ONBOARDING_STEP_CATEGORIES = "categories"
        private const val ONBOARDING_STEP_GRADUATION = "graduation"
        private const val ONBOARDING_STEP_VERIFY = "verify"
    }
}
