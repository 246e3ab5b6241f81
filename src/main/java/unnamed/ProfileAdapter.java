/*
 * Fills the profile list by passing each section's data straight to a ProfileListPresenter setter,
 * so this class keeps no state of its own. The constructor hands every listener, the screen width,
 * the explicitSelf flag, the state cache and the metrics reporter to the superclass unchanged.
 * Each setter is named after the request that loads its section, so its name differs from the
 * superclass method it calls.
 */
package unnamed;

import android.content.Context;

import com.caltevik.android.api.content.Collection;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.ImageItem;
import com.caltevik.android.api.content.User;

import java.util.List;

/**
 * The profile list as ProfileFragment fills it: each section setter under the name of the request
 * that loads it.
 */
public class ProfileAdapter extends ProfileListPresenter {

    public ProfileAdapter(Context context, ContentItemListener contentItemListener,
                          ContentRowBinder.RowClickListener rowClickListener, CommentPreviewBinder.CommentListener commentListener,
                          AmountBinder.AmountListener amountListener, UserCardBinder.ActionListener userCardListener,
                          UserActionsBinder.ActionListener userActionListener, FollowUserBinder.UserActionListener followUserListener,
                          ProfileSectionAdapter.SectionClickListener sectionClickListener, ExpertiseInterestsDelegate.Listener expertiseInterestsListener,
                          CollectionAdapter.CollectionClickListener collectionClickListener, int screenWidth, boolean explicitSelf,
                          ParcelableMap stateCache, MetricsReporter metrics) {
        super(context, contentItemListener, rowClickListener, commentListener, amountListener, userCardListener, userActionListener,
                followUserListener, sectionClickListener, expertiseInterestsListener, collectionClickListener, screenWidth, explicitSelf,
                stateCache, metrics);
    }

    /** The user's own uploads (getUserImages). */
    public void setImages(List<ImageItem> images) {
        setUploads(images);
    }

    /** The cases the user follows (getPopularImages). */
    public void setOwnImages(List<ImageItem> images) {
        // Despite its name, this fills the followed-images section through setFollowedImages, not
        // the user's own uploads, which setImages fills.
        setFollowedImages(images);
    }

    /** The cases the user commented on (getUserImageList). */
    public void setImageList(List<ImageItem> images) {
        // The list goes to setComments, so images passed here appear in the comments section.
        setComments(images);
    }

    public void setFollowingUsers(List<User> users) {
        setFollowing(users);
    }

    public void setFollowerUsers(List<User> users) {
        setFollowers(users);
    }

    /**
     * count is passed along with the list unchanged and is not checked against the list's size
     * here.
     */
    public void setRecentCollections(List<Collection> collections, int count) {
        setCollections(collections, count);
    }

    public void setAdminQueue(List<ContentItem> items) {
        setContentItems(items);
    }

    /**
     * Redraws one row: position goes unchanged to notifyItemChanged, so it must be that row's
     * position in the list.
     */
    public void refreshCase(int position) {
        notifyItemChanged(position);
    }

    /**
     * Unlike refreshCase, this passes no position or section; it calls the no-argument
     * notifyChanged.
     */
    public void refreshCollections() {
        notifyChanged();
    }
}
