/*
 * Binds email-verification feed items by handing the work to one EmailVerificationBinder.
 * onAttached lets the binder set up each holder's item view once. bindItem then passes it the
 * EmailVerificationItem carried by the FeedItem, together with that same view.
 */
package unnamed;

import com.caltevik.android.api.content.EmailVerificationItem;
import com.caltevik.android.api.content.FeedItem;

public class EmailVerificationDelegate extends StateAnimatorAdapter<FeedItem> {

    private final EmailVerificationBinder verificationBinder;

    public EmailVerificationDelegate(EmailVerificationBinder.EmailVerificationListener listener) {
        // One binder, and the listener given to it, serves every holder of this delegate.
        verificationBinder = new EmailVerificationBinder(listener);
    }

    @Override
    public void onAttached(ItemHolder holder) {
        super.onAttached(holder);
        verificationBinder.setupViews(holder.getItemView());
    }

    @Override
    public void bindItem(FeedItem item, ItemHolder holder) {
        super.bindItem(item, holder);
        // Bind the email verification item
        EmailVerificationItem emailItem = (EmailVerificationItem) item.getObject();
        // The FeedItem must carry an EmailVerificationItem; any other object makes this cast
        // throw.
        verificationBinder.bindEmailItem(emailItem, holder.getItemView());
    }
}
