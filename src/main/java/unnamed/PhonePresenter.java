package unnamed;

import com.caltevik.android.api.content.DMOnboardingState;

/**
 * Phone confirmation: submit a number, then the code texted to it.
 */
public interface PhonePresenter {
    interface PhoneListener {
        void showVerifyCode();

        void onPhoneVerificationResult(boolean success, boolean error);

        void onCodeVerificationFailed();

        void onCodeVerified(DMOnboardingState state);

        void onError(Exception ex);
    }

    void setListener(PhoneListener listener);

    void submitPhone(String number, String countryCode);

    void submitCode(String code);
}
