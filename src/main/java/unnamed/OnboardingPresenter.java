package unnamed;

import com.caltevik.android.api.content.Contact;
import com.caltevik.android.api.content.DMOnboardingState;

import java.util.List;

/**
 * Direct-message onboarding: each answer goes to the server, whose new state decides the next step.
 */
public interface OnboardingPresenter {
    interface OnboardingListener extends PhonePresenter.PhoneListener {
        void onContactsLoaded(List<Contact> matched, List<Contact> unmatched);

        void onStateUpdated(DMOnboardingState state);
    }

    void setListener(OnboardingListener listener);

    void setFindMe(boolean allowMatching);

    void skip();

    void syncContacts();

    void skipContacts();

    void submitPhone(String number, String countryCode);

    void submitCode(String code);

    void retry();

    void startExternalInvite();

    void complete();

    String getInviteLink();
}
