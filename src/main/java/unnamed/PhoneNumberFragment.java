package unnamed;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * Phone number entry: an optional "+<country code>" first, then the number, e.g. "+1 5551234567".
 */
public class PhoneNumberFragment extends DMStepFragment {
    public interface PhoneNumberListener {
        void onPhoneNumberSubmitted(String number, String countryCode, boolean error);
    }

    private EditText number;

    public static PhoneNumberFragment newInstance(boolean onboarding) {
        PhoneNumberFragment fragment = new PhoneNumberFragment();
        Bundle args = new Bundle();
        args.putBoolean("PARAM_ONBOARDING", onboarding);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUp() {
        text(R.id.dm_title, getString(R.string.dm_phone_title));
        text(R.id.dm_body, getString(R.string.dm_phone_body));
        number = (EditText) text(R.id.dm_text, "");
        number.setHint(R.string.dm_phone_hint);
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        button(R.id.dm_yes, R.string.dm_next, new View.OnClickListener() {
            @Override public void onClick(View v) {
                String input = number.getText().toString().trim();
                String countryCode = "1";
                if (input.startsWith("+") && input.contains(" ")) {
                    countryCode = input.substring(1, input.indexOf(' '));
                    input = input.substring(input.indexOf(' ') + 1).trim();
                }
                setLoading(true);
                ((PhoneNumberListener) getActivity()).onPhoneNumberSubmitted(input, countryCode, TextUtils.isEmpty(input));
            }
        });
    }

    public void setLoading(boolean loading) {
        if (view == null) return;
        showProgress(loading);
        view.findViewById(R.id.dm_yes).setEnabled(!loading);
    }
}
