/*
 * Collects first, optional middle and last name plus a location, then writes the trimmed values
 * into the verify input and reports onVerified to the callbacks. Fields are prefilled from the
 * profile's full name and then, for US physician residents, overwritten by non-empty verify-input
 * values. A shared text watcher keeps the submit button enabled only while the three required
 * fields hold non-blank text, and submit repeats the same checks to choose an error message.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

public class VerifyNameFragment extends BaseVerificationFragment {
    private EditText firstName;
    private EditText middleName;
    private EditText lastName;
    private EditText location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View onboardingHeader = view.findViewById(R.id.onboarding_header);
        final View submitButton = view.findViewById(R.id.submit);
        final View skipButton = view.findViewById(R.id.skip);
        firstName = view.findViewById(R.id.first_name);
        middleName = view.findViewById(R.id.middle_name);
        lastName = view.findViewById(R.id.last_name);
        location = view.findViewById(R.id.location);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMetricsHelper().logEvent(null, "verification1skip", getScreenName());
                showSkipDialog();
            }
        });
        // Enter on the location field submits the form; a hardware key's up event is consumed with
        // no action so one press submits once, while soft-keyboard actions with a null event
        // submit directly.
        location.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                submit();
                return true;
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                submitButton.setEnabled(isFormValid());
            }
        };
        
        // The middle name gets no watcher because it never affects isFormValid.
        firstName.addTextChangedListener(watcher);
        lastName.addTextChangedListener(watcher);
        location.addTextChangedListener(watcher);

        String fullName = ProfileManager.getInstance().getUser().getFullName();

        if (!TextUtils.isEmpty(fullName)) {
            // Two parts fill first and last, e.g. "First Last"; three fill first, middle and last,
            // e.g. "First Middle Last"; a double space between two words yields an empty middle
            // part and also counts as three; any other count leaves the fields empty.
            String[] parts = fullName.split(" ");
            if (parts.length == 2) {
                firstName.setText(parts[0]);
                lastName.setText(parts[1]);
            } else if (parts.length == 3) {
                firstName.setText(parts[0]);
                middleName.setText(parts[1]);
                lastName.setText(parts[2]);
            }
        }

        boolean onboarding = getArguments().getBoolean(
                "PARAM_ONBOARDING", false);

        boolean USPhysRes = ProfileManager.getInstance().getUser().isUSPhyRes();

        onboardingHeader.setVisibility(onboarding ? View.VISIBLE : View.GONE);
        // Shown only during onboarding for users who are not US physician residents.
        skipButton.setVisibility((onboarding && !USPhysRes) ? View.VISIBLE : View.GONE);

        // Runs after the name prefill, so non-empty verify-input names win; location is set even
        // when empty.
        if (USPhysRes) {
                if (!TextUtils.isEmpty(getVerifyInput().getFirst())) {
                    firstName.setText(getVerifyInput().getFirst());
                }
                if (!TextUtils.isEmpty(getVerifyInput().getMiddle())) {
                    middleName.setText(getVerifyInput().getMiddle());
                }
                if (!TextUtils.isEmpty(getVerifyInput().getLast())) {
                    lastName.setText(getVerifyInput().getLast());
                }
                location.setText(getVerifyInput().getLocation());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        firstName = null;
        middleName = null;
        lastName = null;
        location = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        getMetricsHelper().logScreenView("verification1", getScreenName());
    }

    protected boolean isFormValid() {
        return hasFirstName() && hasLastName() && hasLocation();
    }

    private boolean hasFirstName() {
        return isFilled(firstName);
    }

    private boolean hasLastName() {
        return isFilled(lastName);
    }

    private boolean hasLocation() {
        return isFilled(location);
    }

    private boolean isFilled(EditText editText) {
        // Returns false when the field is null, as it is after onDestroyView; blank or
        // whitespace-only text also counts as unfilled.
        return editText != null && TextUtils.getTrimmedLength(editText.getText()) > 0;
    }

    private String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Only the first failing check shows a toast; the middle name is never checked, so an empty
     * one is stored as "".
     */
    public void submit() {
        if (!hasFirstName()) {
            showToast(R.string.verification_form_first_name_error);
        } else if (!hasLastName()) {
            showToast(R.string.verification_form_last_name_error);
        } else if (!hasLocation()) {
            showToast(R.string.verification_form_location_error);
        } else {
            getVerifyInput().setFirst(getText(firstName));
            getVerifyInput().setMiddle(getText(middleName));
            getVerifyInput().setLast(getText(lastName));
            getVerifyInput().setLocation(getText(location));

            getCallbacks().onVerified(getVerifyInput());
        }
    }

}
