package unnamed;

import com.caltevik.android.api.content.DMOnboardingStateHolder;

/**
 * Sends the number and the code to the phone link (the DM root's "phone" relation when none is given).
 * A rejected number or code (422) is reported as such; other failures as errors.
 */
public class PhonePresenterImpl implements PhonePresenter {
    private final String phoneLink;
    private PhoneListener listener;

    public PhonePresenterImpl(String phoneLink) {
        this.phoneLink = phoneLink;
    }

    @Override
    public void setListener(PhoneListener listener) {
        this.listener = listener;
    }

    @Override
    public void submitPhone(String number, String countryCode) {
        DMApi.getInstance().submitPhone(phoneLink, number, countryCode, new ApiCallback<Object>() {
            @Override public void onSuccess(Object result) {
                listener.onPhoneVerificationResult(true, false);
                listener.showVerifyCode();
            }

            @Override public void onFailure(Exception e) {
                listener.onPhoneVerificationResult(false, DMApi.isInvalidInput(e));
            }
        });
    }

    @Override
    public void submitCode(String code) {
        DMApi.getInstance().submitCode(phoneLink, code, new ApiCallback<DMOnboardingStateHolder>() {
            @Override public void onSuccess(DMOnboardingStateHolder result) {
                listener.onCodeVerified(result.getOnboardingState());
            }

            @Override public void onFailure(Exception e) {
                if (DMApi.isInvalidInput(e)) listener.onCodeVerificationFailed();
                else listener.onError(e);
            }
        });
    }
}
