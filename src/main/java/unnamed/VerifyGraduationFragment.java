/*
 * Collects first name, last name, school and a month-and-year graduation date, then stores the
 * trimmed values in the shared verify input and reports onSaved to the callbacks. Fields are
 * prefilled in order: the profile's full name, then the graduation date from saved state or the
 * profile, then, for US physician residents, the verify input, which overrides both. A shared text
 * watcher and setGraduationDate keep the submit button enabled only while isFormValid holds.
 * submit checks each field again and also rejects a date before the current month. The date
 * survives recreation as epoch milliseconds under PARAM_GRAD_DATE.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltevik.android.api.content.CurrentUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class VerifyGraduationFragment extends BaseVerificationFragment {
    private EditText firstName;
    private EditText lastName;
    private EditText school;
    private EditText graduationField;
    private View submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_graduation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View onboardingHeader = view.findViewById(R.id.onboarding_header);
        View skipButton = view.findViewById(R.id.skip);
        submitButton = view.findViewById(R.id.submit);
        firstName = view.findViewById(R.id.first_name);
        lastName = view.findViewById(R.id.last_name);
        school = view.findViewById(R.id.school);
        graduationField = view.findViewById(R.id.graduation);

        // The graduation field has no text watcher; tapping it opens the date picker, and the
        // chosen date reaches the form through setGraduationDate, which refreshes the submit
        // button itself.
        graduationField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(true);
            }
        });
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
        school.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key reports both a down and an up event, so the up event is
                // consumed with no action and the picker opens once; soft-keyboard actions arrive
                // with a null event and open it directly.
                if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                showDatePicker(true);
                return true;
            }
        });

        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                submitButton.setEnabled(isFormValid());
            }
        };
        firstName.addTextChangedListener(watcher);
        lastName.addTextChangedListener(watcher);
        school.addTextChangedListener(watcher);


        CurrentUser user = ProfileManager.getInstance().getUser();

        String fullName = user.getFullName();
        if (!TextUtils.isEmpty(fullName)) {
            // Only a name of exactly two space-separated words is split, e.g. "First Last" fills
            // both fields; one word or three or more leave both empty.
            String[] parts = fullName.split(" ");
            if (parts.length == 2) {
                firstName.setText(parts[0]);
                lastName.setText(parts[1]);
            }
        }

        Date gradDate = null;
        // On recreation only the saved timestamp is used, so a missing key leaves the date unset
        // instead of falling back to the profile; on first creation the profile's date is used.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("PARAM_GRAD_DATE")) {
                gradDate = new Date(savedInstanceState.getLong("PARAM_GRAD_DATE"));
            }
        } else {
            gradDate = user.getGradDate();
        }

        if (gradDate != null) {
            setGraduationDate(gradDate);
        }

        boolean onboarding = getArguments().getBoolean(
                "PARAM_ONBOARDING", false);
        boolean USPhysRes = ProfileManager.getInstance().getUser().isUSPhyRes();

        onboardingHeader.setVisibility(onboarding ? View.VISIBLE : View.GONE);
        // Hidden unless onboarding is on and the user is not a US physician resident.
        skipButton.setVisibility(!onboarding || USPhysRes ? View.GONE : View.VISIBLE);

        // Runs after the name and date prefill, so any non-empty verify-input value replaces them;
        // school is set even when empty.
        if (USPhysRes) {
                if (!TextUtils.isEmpty(getVerifyInput().getFirst())) {
                    firstName.setText(getVerifyInput().getFirst());
                }
                if (!TextUtils.isEmpty(getVerifyInput().getLast())) {
                    lastName.setText(getVerifyInput().getLast());
                }
                school.setText(getVerifyInput().getSchool());
                if (!TextUtils.isEmpty(getVerifyInput().getGraduation())) {
                    // Uses the same "MM/yy" pattern submit writes, so "06/27" parses to midnight
                    // on the first day of month 06; an unparseable value is logged and the date
                    // left as it was.
                    SimpleDateFormat monthYearFormat = new SimpleDateFormat("MM/yy", Locale.US);
                try {
                        Date graduationMonth = monthYearFormat.parse(getVerifyInput().getGraduation());
                        setGraduationDate(graduationMonth);
                    } catch (ParseException e) {
                        Log.e("verify error", "Saved date corrupted");
                    }
                }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Date gradDate = getGraduationDate();
        if (gradDate != null) {
            // Written only when a date is set, which is why onViewCreated checks containsKey
            // before reading.
            outState.putLong("PARAM_GRAD_DATE", gradDate.getTime());
        }
    }

    @Override
    protected void setGraduationDate(Date gradDate) {
        super.setGraduationDate(gradDate);
        // The text and button update wait until the view is bound, because onViewCreated is where
        // graduationField and submitButton are assigned.
        if (graduationField != null) {
            graduationField.setText(DateTimeUtils.formatMonthYear(gradDate));
            submitButton.setEnabled(isFormValid());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        firstName = null;
        lastName = null;
        school = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        getMetricsHelper().logScreenView("verification1", getScreenName());
    }

    /**
     * The month check of isGradDateValid is not part of this test, so the button can be enabled
     * for a past month; submit rejects that case with its own message.
     */
    protected boolean isFormValid() {
        return hasFirstName() && hasLastName() && hasSchool() && hasGradDate();
    }

    private boolean hasFirstName() {
        return isFilled(firstName);
    }

    private boolean hasLastName() {
        return isFilled(lastName);
    }

    private boolean hasSchool() {
        return isFilled(school);
    }

    private boolean hasGradDate() {
        return getGraduationDate() != null;
    }

    // graduation date must not lie before the start of the current month
    private boolean isGradDateValid() {
        // Builds midnight on the first day of the current month: if today is the 15th, the cutoff
        // is the 1st at 00:00:00.000, so a date in the previous month fails and any date in this
        // month or later passes.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.getActualMinimum(Calendar.DAY_OF_MONTH),
                0, 0, 0);
        // Calendar.set with year through seconds keeps the current milliseconds, so they are
        // cleared here; otherwise a date exactly at the start of the month could compare as
        // earlier than the cutoff.
        calendar.set(Calendar.MILLISECOND, 0);
        Date firstDayOfMonth = calendar.getTime();

        // Needs a non-null graduation date; submit calls this only after hasGradDate succeeded.
        return getGraduationDate().compareTo(firstDayOfMonth) >= 0;
    }

    private boolean isFilled(EditText editText) {
        return TextUtils.getTrimmedLength(editText.getText()) > 0;
    }

    private String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Checks run in form order and the first failure shows its toast and stops; the verify input
     * is written only when every check passes.
     */
    public void submit() {
        if (!hasFirstName()) {
            showToast(R.string.verification_form_first_name_error);
        } else if (!hasLastName()) {
            showToast(R.string.verification_form_last_name_error);
        } else if (!hasSchool()) {
            showToast(R.string.verification_form_school_error);
        } else if (!hasGradDate()) {
            showToast(R.string.verification_form_graduation_error);
        } else if (!isGradDateValid()) {
            showToast(R.string.verification_form_graduation_error_date);
        } else {
            SimpleDateFormat monthYearFormat = new SimpleDateFormat("MM/yy", Locale.US);
            // Yields the same "MM/yy" text that onViewCreated parses back for residents.
            String formattedGradDate = monthYearFormat.format(getGraduationDate());

            getVerifyInput().setFirst(getText(firstName));
            getVerifyInput().setLast(getText(lastName));
            getVerifyInput().setSchool(getText(school));
            getVerifyInput().setGraduation(formattedGradDate);

            getCallbacks().onSaved(getVerifyInput());
        }
    }
}
