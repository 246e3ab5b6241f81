/*
 * Walks the user through a consent flow of fragments: an optional intro for picking a form, then
 * input, text and signing. Each step's listener callback builds the next fragment with the form,
 * plus the input once it is collected, in its arguments. It shows that fragment under its own tag
 * through showFragmentWithTag. If the intent already carries a form, the intro is skipped.
 * Cancelling or finishing closes the activity.
 */
package com.caltevik.android.screens.consent;

import android.os.Bundle;

import com.caltevik.android.api.content.ConsentForm;
import com.caltevik.android.api.content.ConsentInput;
import com.caltevik.android.screens.shared.WizardActivity;

import unnamed.ConsentInputFragment;
import unnamed.ConsentIntroFragment;
import unnamed.ConsentSignFragment;
import unnamed.ConsentTextFragment;
import android.support.v4.app.Fragment;

public class ConsentWizardActivity extends WizardActivity
		implements ConsentInputFragment.Listener, ConsentSignFragment.Listener, ConsentTextFragment.Listener, ConsentIntroFragment.Listener {

	@Override protected Fragment createMainFragment() {
		ConsentForm form = getIntent().getParcelableExtra("PARAM_CONSENT_FORM");
		// No form in the intent means the user must choose one first, so the intro fragment starts
		// the flow.
		return form == null ? new ConsentIntroFragment() : createInputFragment(form);
	}

	@Override public void onConsentFormSelected(ConsentForm form) {
		ConsentInputFragment fragment = createInputFragment(form);
		showFragmentWithTag(fragment, "consent_input");
	}

	/**
	 * Shared by the initial screen and the intro's selection, so both build the input step's
	 * arguments the same way.
	 */
	private ConsentInputFragment createInputFragment(ConsentForm form) {
		ConsentInputFragment fragment = new ConsentInputFragment();
		Bundle args = new Bundle();
		args.putParcelable("PARAM_CONSENT_FORM", form);
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onConsentInputComplete(ConsentForm form, ConsentInput consentInput) {
		ConsentTextFragment fragment = new ConsentTextFragment();
		Bundle args = new Bundle();
		args.putParcelable("PARAM_CONSENT_FORM", form);
		// The input is carried forward so the text and sign steps get both the form and the user's
		// answers.
		args.putParcelable("PARAM_CONSENT_INPUT", consentInput);
		fragment.setArguments(args);
		showFragmentWithTag(fragment, "consent_text");
	}

	@Override public void onConsentCancelled() {
		finish();
	}

	@Override public void onConsentTextAccepted(ConsentForm form, ConsentInput consentInput) {
		ConsentSignFragment fragment = new ConsentSignFragment();
		Bundle args = new Bundle();
		args.putParcelable("PARAM_CONSENT_FORM", form);
		args.putParcelable("PARAM_CONSENT_INPUT", consentInput);
		fragment.setArguments(args);
		showFragmentWithTag(fragment, "consent_sign");
	}

	@Override public void onConsentFinished() {
		finish();
	}

}
