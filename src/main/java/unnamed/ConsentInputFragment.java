/*
 * Collects the details a consent form asks for: an optional physician name and address, the
 * patient's name, and a relationship when the user picks the representative identity. Prompts and
 * hints come from the ConsentForm in the arguments. Section visibility is the shared state: it
 * decides both which fields hasMissingInput requires and which ones submitConsent copies into the
 * ConsentInput. The Next menu item validates, then passes the form and input to the host activity
 * through ConsentSubmitListener.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.caltevik.android.api.content.ConsentForm;
import com.caltevik.android.api.content.ConsentInput;

public class ConsentInputFragment extends ContentFragment
{
	/**
	 * The host activity must implement this; getListener casts the activity to it, so a host
	 * without it throws ClassCastException on submit.
	 */
	public interface ConsentSubmitListener
	{
		void onConsentSubmitted(ConsentForm consentForm, ConsentInput consentInput);
	}

	private ConsentForm consentForm;
	
	private ScrollView scrollContainer;
	// Physician info
	private View physicianSection;
	private TextView physicianPromptView;
	private EditText physicianNameInput;
	private EditText physicianAddressInput;
	
	// Patient info
	private TextView patientNameLabel;
	private EditText patientNameInput;
	
	private RadioGroup identityGroup;
	private TextView identityPromptView;
	private Button patientIdentityButton;
	private Button representativeIdentityButton;
	
	// Representative info
	private View representativeSection;
	private TextView relationshipPromptView;
	private EditText relationshipInput;


	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The form must be stored under this key before onCreate, because the text setters and
		// menu titles read it without a null check.
		consentForm = (ConsentForm) getArguments().get("PARAM_CONSENT_FORM");
		getActivity().setTitle(consentForm.consentTitle);
	}


	@Override public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_consent_input, container, false);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		scrollContainer = view.findViewById(R.id.scroll_container);
		physicianSection = view.findViewById(R.id.physician_info_container);
		physicianPromptView = view.findViewById(R.id.physician_prompt);
		physicianNameInput = view.findViewById(R.id.physician_name_input);
		physicianAddressInput = view.findViewById(R.id.physician_address_input);
		patientNameLabel = view.findViewById(R.id.patient_name_label);
		patientNameInput = view.findViewById(R.id.patient_name_input);
		identityGroup = view.findViewById(R.id.radio_group);
		identityPromptView = view.findViewById(R.id.identity_prompt);
		patientIdentityButton = view.findViewById(R.id.patient_identity_button);
		representativeIdentityButton = view.findViewById(R.id.representative_identity_button);
		representativeSection = view.findViewById(R.id.representative_section);
		relationshipPromptView = view.findViewById(R.id.relationship_prompt);
		relationshipInput = view.findViewById(R.id.relationship_input);

		applyConsentTexts();
		setupIdentityListener();
		super.onViewCreated(view, savedInstanceState);
	}

	private void applyConsentTexts() {
		// A null or empty physician prompt means the form does not ask for physician details. The
		// whole section is then hidden, and by the visibility checks later it is neither validated
		// nor submitted.
		if (consentForm.physicianInfoPrompt == null || consentForm.physicianInfoPrompt.length() == 0) {
			physicianSection.setVisibility(View.GONE);
		}
		else {
			physicianSection.setVisibility(View.VISIBLE);
			physicianPromptView.setText(consentForm.physicianInfoPrompt);
			physicianNameInput.setHint(consentForm.physicianNameHint);
			physicianAddressInput.setHint(consentForm.physicianAddressHint);
		}

		patientNameLabel.setText(consentForm.patientNamePrompt);
		identityPromptView.setText(consentForm.identityPrompt);
		patientIdentityButton.setText(consentForm.identityPatient);
		representativeIdentityButton.setText(consentForm.identityRepresentative);
		relationshipPromptView.setText(consentForm.relationshipPrompt);

		// Starts hidden, so no relationship is required until the representative option is
		// checked.
		representativeSection.setVisibility(View.GONE);
	}

	private void setupIdentityListener() {
		identityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id, including the patient button, hides the section again,
				// which also drops the relationship from validation and submission.
				representativeSection.setVisibility(checkedId == R.id.representative_identity_button ? View.VISIBLE : View.GONE);

				// Posted so the scroll runs after the visibility change is laid out; ScrollView
				// clamps Integer.MAX_VALUE to the bottom, which brings the newly shown field into
				// view.
				scrollContainer.post(new Runnable() {
					@Override public void run() {
						scrollContainer.smoothScrollTo(0, Integer.MAX_VALUE);
					}
				});
			}
		});
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.consent_input, menu);
	}

	@Override public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem item = menu.findItem(R.id.action_consent_next);
		item.setTitle(this.consentForm.nextBtnText);
	}


	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		int i = item.getItemId();
		if (i == R.id.action_consent_next) {
			submitConsent();
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}


	private void submitConsent()
	{
		// On missing input nothing is submitted; the toast is skipped if the fragment has no
		// activity.
		if (hasMissingInput()) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				MessageHelper.INSTANCE.showTopToast(activity, consentForm.missingInputErrorMsg, Toast.LENGTH_LONG);
			}
		}
		else {
			ConsentInput input = new ConsentInput();

			// Fields of hidden sections are never assigned here; ConsentSignFragment later chooses
			// its signing message by whether repRelationship is null.
			if (physicianSection.getVisibility() == View.VISIBLE) {
				input.physicianName = physicianNameInput.getText().toString();
				input.physicianAddress = physicianAddressInput.getText().toString();
			}

			// Patient info
			input.patientName = patientNameInput.getText().toString();

			// Representative info
			if (representativeSection.getVisibility() == View.VISIBLE) {
				input.repRelationship = relationshipInput.getText().toString();
			}

			notifyConsent(input);
		}
	}


	private boolean hasMissingInput()
	{
		// Text is trimmed only for this check, so "  " counts as empty, while submitConsent stores
		// the untrimmed text.
		boolean patientNameCheck = android.text.TextUtils.isEmpty(patientNameInput.getText().toString().trim());

		boolean physicianCheck = false;
		if (physicianSection.getVisibility() == View.VISIBLE) {
			// Physician input is visible and must be filled.
			physicianCheck = android.text.TextUtils.isEmpty(physicianNameInput.getText().toString().trim())
					|| android.text.TextUtils.isEmpty(physicianAddressInput.getText().toString().trim());
		}

		boolean relationshipCheck = false;
		if (representativeSection.getVisibility() == View.VISIBLE) {
			// Representative input is visible and must be filled.
			relationshipCheck = android.text.TextUtils.isEmpty(relationshipInput.getText().toString().trim());
		}

		// True if any required visible field is blank. With no radio button checked, the
		// representative section stays hidden, so only the patient name and any shown physician
		// fields are required.
		return patientNameCheck || physicianCheck || relationshipCheck;
	}


	private void notifyConsent(final ConsentInput input)
	{
		// Skips the callback if the fragment was removed before the menu action reached it.
		if(isAdded()) {
			getListener().onConsentSubmitted(consentForm, input);
		}
	}

	private ConsentSubmitListener getListener()
	{
		return (ConsentSubmitListener) getActivity();
	}
}
