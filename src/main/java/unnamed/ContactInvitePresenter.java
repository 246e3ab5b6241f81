package unnamed;

import com.caltevik.android.api.content.Contact;

import java.util.List;

/**
 * Loads the matched and unmatched contacts for the invite screen.
 */
public interface ContactInvitePresenter {
    interface ContactInviteListener {
        void onContactsLoaded(List<Contact> matched, List<Contact> unmatched);

        void onError(Exception ex);
    }

    void setListener(ContactInviteListener listener);

    void start();

    String getInviteLink();
}
