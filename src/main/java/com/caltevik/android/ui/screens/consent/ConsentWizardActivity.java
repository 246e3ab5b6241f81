/*
 * Runs the consent flow as a stack of fragments: a country picker when no form came with the
 * intent, then the input, review and signature steps. Each listener callback builds the next
 * fragment, puts the form (and, after input, the consent input) into its arguments under the same
 * keys, and pushes it with its own tag. Both onDeclined and onSignatureConfirmed end the activity.
 */
package com.caltevik.android.ui.screens.consent;

import android.os.Bundle;

import com.caltevik.android.api.content.ConsentForm;
import com.caltevik.android.api.content.ConsentInput;
import com.caltevik.android.ui.infrastructure.activity.WizardActivity;

import unnamed.ContentFragment;
import unnamed.ConsentInputFragment;
import unnamed.ConsentReviewFragment;
import unnamed.ConsentSignFragment;
import unnamed.CountryPickerFragment;

public class ConsentWizardActivity extends WizardActivity implements ConsentInputFragment.ConsentSubmitListener, ConsentSignFragment.SignatureListener, ConsentReviewFragment.ConsentReviewListener, CountryPickerFragment.ConsentLoadListener {
	@Override public ContentFragment createMainFragment() {
		// With no PARAM_CONSENT_FORM extra, the form must first come from the picker, which hands
		// it back through onConsentLoaded.
		ConsentForm form = getIntent().getParcelableExtra("PARAM_CONSENT_FORM");
		if (form == null)
			return new CountryPickerFragment();
		else
			return createConsentInputFragment(form);
	}

	@Override public void onConsentLoaded(ConsentForm form) {
		pushFragment(createConsentInputFragment(form), "consent_input");
	}

	/**
	 * Shared by the first screen and onConsentLoaded, so both paths give the input step the form
	 * under the same key.
	 */
	private ConsentInputFragment createConsentInputFragment(ConsentForm form) {
		ConsentInputFragment f = new ConsentInputFragment();
		Bundle arg = new Bundle();
		arg.putParcelable("PARAM_CONSENT_FORM", form);
		f.setArguments(arg);
		return f;
	}

	/**
	 * The review step gets both the form and the filled-in input, which onAgreed later passes on
	 * to the signature step.
	 */
	@Override public void onConsentSubmitted(ConsentForm form, ConsentInput consentInput) {
		ConsentReviewFragment f = new ConsentReviewFragment();
		Bundle arg = new Bundle();
		arg.putParcelable("PARAM_CONSENT_FORM", form);
		arg.putParcelable("PARAM_CONSENT_INPUT", consentInput);
		f.setArguments(arg);
		pushFragment(f, "consent_text");
	}

	@Override public void onDeclined() {
		finish();
	}

	@Override public void onAgreed(ConsentForm form, ConsentInput consentInput) {
		ConsentSignFragment f = new ConsentSignFragment();
		Bundle arg = new Bundle();
		arg.putParcelable("PARAM_CONSENT_FORM", form);
		arg.putParcelable("PARAM_CONSENT_INPUT", consentInput);
		f.setArguments(arg);
		pushFragment(f, "consent_sign");
	}

	@Override public void onSignatureConfirmed() {
		finish();
	}
}
