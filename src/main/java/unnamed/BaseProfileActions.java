/*
 * Routes taps from profile list rows to the right screen or request: comments and content rows
 * open item detail through the inherited presenter, profiles and collections start activities on
 * the host activity, and link taps bring up a verify prompt. Following a user is optimistic. The
 * subclass's setFollowingState flips the flag in the list data, refreshList redraws the list, and
 * then the subscription request runs. On failure the old flag is put back on the user and the list
 * is redrawn again. Subclasses supply setFollowingState and the list refresh that these steps
 * call, in that order.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.caltevik.android.api.content.Collection;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.User;
import com.caltevik.android.ui.screens.collections.CollectionLandingActivity;
import com.caltevik.android.ui.screens.profile.ProfileActivity;

public abstract class BaseProfileActions extends CaseCardPresenter implements CollectionAdapter.CollectionClickListener, CommentPreviewBinder.CommentListener, FollowUserBinder.UserActionListener, ContentRowBinder.RowClickListener {
    private final Activity activity;
    /**
     * Built with the activity and the source screen name; every link tap goes to its verify
     * prompt, and the link text itself is never opened here.
     */
    private final VerifyDialogHelper dialogHelper;
    private final MetricsReporter tracker;

    public BaseProfileActions(Activity activity, ContentFragment fragment, DetailIntentBuilder detailIntentBuilder, MetricsReporter metricsHelper, String source) {
        super(activity, fragment, detailIntentBuilder, metricsHelper, source);
        this.activity = activity;
        this.tracker = metricsHelper;
        this.dialogHelper = new VerifyDialogHelper(activity, source);
    }

    /**
     * Must set the following flag on the list entries whose ID matches; it runs before refreshList
     * so that the redraw already shows the new state.
     */
    protected abstract void setFollowingState(String userId, boolean following);

    public Activity getHostActivity() {
        return this.activity;
    }

    @Override
    public void onCommentClick(ItemHolder holder, ContentItem image, String commentId) {
        this.presenter.launchItemWithHighlight(image, commentId, "ImageViewTypeThumbnail", -1, null);
    }

    @Override
    public void onLinkClick(CharSequence linkText) {
        this.dialogHelper.showVerifyPrompt();
    }

    @Override
    public void onProfileClick(ItemHolder holder, User user) {
        this.tracker.logProfileViewed(user.getUsername());
        Intent intent = new Intent(getHostActivity(), ProfileActivity.class);
        intent.putExtra("PARAM_USERNAME", user.getUsername());
        this.activity.startActivity(intent);
    }

    @Override
    public void onFollowClick(ItemHolder holder, final User user) {
        // Captured before the flip so that onFailure can restore the exact previous value.
        final boolean wasFollowing = user.getFollowing();
        setFollowingState(user.getID(), wasFollowing ? false : true);
        refreshList();
        user.setDoingFollow(true);
        // The request sends the flag read back from this user object, so the new value reaches the
        // server only when setFollowingState changed this same instance. doingFollow, set just
        // before, marks the request as in flight until either callback clears it.
        ApiHelper.Companion.getInstance().setSubscriptions(null, ListHelper.arrayListOf(new String[]{user.getID()}), null, user.getFollowing(), new ApiCallback.Listener() {
            public void handleSuccess(Void result) {
                user.setDoingFollow(false);
                // Broadcasts the flag as it stands after the request, so other screens showing
                // this user can match it.
                ContentBroadcasts.broadcastUserFollowChanged(BaseProfileActions.this.activity, user.getID(), user.getFollowing());
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((Void) result);
            }

            @Override
            public void onFailure(Exception ex) {
                // Undoes the optimistic flip on this object only and redraws, so the row shows the
                // state the server kept.
                user.setDoingFollow(false);
                user.setFollowing(wasFollowing);
                BaseProfileActions.this.refreshList();
            }
        });
    }

    @Override
    public void onRowItemClick(ItemHolder holder, Object item) {
        // Content items open detail as a thumbnail view; collections open their landing screen
        // with "Profile" as context; any other row type is ignored.
        if (item instanceof ContentItem) {
            this.presenter.launchItem((ContentItem) item, "ImageViewTypeThumbnail", -1, null);
        } else if (item instanceof Collection) {
            Intent intent = new Intent(this.activity, CollectionLandingActivity.class);
            intent.putExtra("PARAM_COLLECTION", (Collection) item);
            intent.putExtra("PARAM_CONTEXT", "Profile");
            this.activity.startActivity(intent);
        }
    }

    @Override
    public void onCollectionClick(ItemHolder holder, Collection collection) {
        Intent intent = new Intent(this.activity, CollectionLandingActivity.class);
        intent.putExtra("PARAM_COLLECTION", collection);
        intent.putExtra("PARAM_CONTEXT", "Profile");
        this.activity.startActivity(intent);
    }
}
