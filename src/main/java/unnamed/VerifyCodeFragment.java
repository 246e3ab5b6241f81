/*
 * A DMStep screen that asks for the verification code and hands it to the host activity. The
 * onboarding flag travels in the fragment arguments, and showError() writes an error text into the
 * body only once the view exists.
 */
package unnamed;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * Entry of the code texted to the phone number.
 */
public class VerifyCodeFragment extends DMStepFragment {
    public interface VerifyCodeListener {
        void onCodeEntered(String code, boolean error);
    }

    private EditText code;

    public static VerifyCodeFragment newInstance(boolean onboarding) {
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        Bundle args = new Bundle();
        args.putBoolean("PARAM_ONBOARDING", onboarding);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUp() {
        text(R.id.dm_title, getString(R.string.dm_code_title));
        code = (EditText) text(R.id.dm_text, "");
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        button(R.id.dm_yes, R.string.dm_next, new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The host activity must implement VerifyCodeListener or the cast throws. A blank
                // entry is passed on with error set to true rather than blocked here.
                String input = code.getText().toString().trim();
                ((VerifyCodeListener) getActivity()).onCodeEntered(input, TextUtils.isEmpty(input));
            }
        });
    }

    public void showError() {
        if (view != null) text(R.id.dm_body, getString(R.string.dm_code_error));
    }
}
