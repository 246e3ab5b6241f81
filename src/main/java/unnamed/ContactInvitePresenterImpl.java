/*
 * Loads contacts in one or two requests. The first fetch, with matchedLink, gives the matched
 * list. When both links are null, that same response also gives the unmatched list and the
 * listener is called once. Otherwise a second fetch, with unmatchedLink, supplies the unmatched
 * list. A failure of either fetch goes to onError. The listener must be set before start.
 */
package unnamed;

import com.caltevik.android.api.content.Contact;

import java.util.List;

/**
 * Reads the matched list from matchedLink and the unmatched one from unmatchedLink (either may be
 * null: then the last contact sync gives it).
 */
public class ContactInvitePresenterImpl implements ContactInvitePresenter {
    private final String matchedLink, unmatchedLink;
    private ContactInviteListener listener;

    public ContactInvitePresenterImpl(String matchedLink, String unmatchedLink) {
        this.matchedLink = matchedLink;
        this.unmatchedLink = unmatchedLink;
    }

    @Override
    public void setListener(ContactInviteListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        DMApi.getInstance().fetchContacts(matchedLink, new ApiCallback<DMApi.ContactMatches>() {
            @Override public void onSuccess(DMApi.ContactMatches first) {
                final List<Contact> matched = DMApi.orEmpty(first.matched);
                // Only both links being null ends after one request; if only matchedLink is null,
                // the second fetch still runs.
                if (matchedLink == null && unmatchedLink == null) {
                    listener.onContactsLoaded(matched, DMApi.orEmpty(first.unmatched));
                    return;
                }
                DMApi.getInstance().fetchContacts(unmatchedLink, new ApiCallback<DMApi.ContactMatches>() {
                    @Override public void onSuccess(DMApi.ContactMatches second) {
                        listener.onContactsLoaded(matched, DMApi.orEmpty(second.unmatched));
                    }

                    @Override public void onFailure(Exception e) {
                        listener.onError(e);
                    }
                });
            }

            @Override public void onFailure(Exception e) {
                listener.onError(e);
            }
        });
    }

    @Override
    public String getInviteLink() {
        return DMApi.getInstance().getInviteLink();
    }
}
