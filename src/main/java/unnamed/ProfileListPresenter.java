/*
 * Adapter for a profile screen built from two data holders that share one ProfileTabsModel: a
 * ProfilePagerAdapter and a ProfileSectionAdapter, stacked in a CompositeDataHolder. A
 * ProfileSections binder turns their items into views. The setters pass the user and the loaded
 * lists down to those holders, and setUser also writes a count and a selected flag for tabs 0 to 4
 * into the shared model. Counts use the enabled flag only while setUser runs, so a later
 * setEnabled does not recompute them. setCount, clearUser, setEnabled and setUser call
 * notifyChanged; the list setters and removeImagesById do not.
 */
package unnamed;

import android.content.Context;

import com.caltevik.android.api.content.Collection;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.ImageItem;
import com.caltevik.android.api.content.User;

import java.util.List;

public class ProfileListPresenter extends BaseItemAdapter {
    private final ProfileSectionAdapter profileAdapter;
    private final ProfileTabsModel profileCounts;
    private final ProfileSections collectionAdapter;
    private boolean enabled;
    private final ProfilePagerAdapter sectionAdapter;

    public ProfileListPresenter(Context context, ContentItemListener contentItemListener,
                                ContentRowBinder.RowClickListener rowClickListener, CommentPreviewBinder.CommentListener commentListener,
                                AmountBinder.AmountListener amountListener, UserCardBinder.ActionListener userCardListener,
                                UserActionsBinder.ActionListener userActionListener, FollowUserBinder.UserActionListener followUserListener,
                                ProfileSectionAdapter.SectionClickListener sectionClickListener, ExpertiseInterestsDelegate.Listener expertiseInterestsListener,
                                CollectionAdapter.CollectionClickListener collectionClickListener, int cardResource, boolean checkedAccount,
                                ParcelableMap transition, MetricsReporter profileAnalytics) {
        // One tabs model is shared by the pager holder, the section holder and this class, so
        // counts, selection and the current tab set here are seen by all of them.
        this.profileCounts = new ProfileTabsModel();
        this.sectionAdapter = new ProfilePagerAdapter(this.profileCounts);
        this.profileAdapter = new ProfileSectionAdapter(context, this.profileCounts);
        CompositeDataHolder composite = new CompositeDataHolder();
        // The pager holder is added before the section holder.
        composite.addHolder(this.sectionAdapter);
        composite.addHolder(this.profileAdapter);
        this.collectionAdapter = new ProfileSections(contentItemListener, rowClickListener, commentListener, amountListener,
                userCardListener, userActionListener, followUserListener, sectionClickListener,
                expertiseInterestsListener, collectionClickListener, cardResource, checkedAccount, transition,
                profileAnalytics);
        setDataHolder(composite);
        setDataBinder(this.collectionAdapter);
    }

    /**
     * The argument goes to setCurrentTab, so it is a tab index.
     */
    public void setCount(int count) {
        this.profileCounts.setCurrentTab(count);
        notifyChanged();
    }

    public int getCheckedCount() {
        // Returns the model's stored tab value, not an item count.
        return this.profileCounts.getStoredTab();
    }

    public void clearUser() {
        // Both holders lose the user, but the tab counts in profileCounts keep their last values.
        this.sectionAdapter.setUser(null);
        this.profileAdapter.setUser(null);
        notifyChanged();
    }

    /**
     * One flag drives four things: the field read by the count helpers and tab 4 below, forced
     * refresh in the pager holder, the section holder's setLoading (true picks its
     * uploads-plus-followed tab), and expansion in the binder.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.sectionAdapter.setForceRefresh(enabled);
        this.profileAdapter.setLoading(enabled);
        this.collectionAdapter.setExpanded(enabled);
        notifyChanged();
    }

    public void setUser(User user) {
        this.sectionAdapter.setUser(user);
        this.profileAdapter.setUser(user);
        // With a null user only the holders are updated, and the tab counts stay as they were.
        if (user != null) {
            int count = getUploadCount(user);
            this.profileCounts.setCount(0, count);
            this.profileCounts.setTabSelected(0, count > 0);
            this.profileCounts.setCount(1, user.getProfileCommentsCount());
            this.profileCounts.setTabSelected(1, user.getProfileCommentsCount() > 0);
            // Tab 2 counts followers plus following, so 5 followers and 7 following give 12, and
            // the tab is selected when that sum is above 0.
            this.profileCounts.setCount(2, user.getProfileFollowersCount() + user.getProfileFollowingCount());
            this.profileCounts.setTabSelected(2, user.getProfileFollowersCount() + user.getProfileFollowingCount() > 0);
            int flaggedCount = getFlaggedCount(user);
            this.profileCounts.setCount(3, flaggedCount);
            this.profileCounts.setTabSelected(3, flaggedCount > 0);
            int collectionCount = getCollectionCount(user);
            this.profileCounts.setCount(4, collectionCount);
            // Tab 4 needs at least one collection, and also either the enabled flag or the
            // collections-search feature flag.
            this.profileCounts.setTabSelected(4, collectionCount > 0 && (this.enabled || ProfileManager.getInstance().getFeatureFlags().getCollectionsSearch()));
        }
        notifyChanged();
    }

    private int getFlaggedCount(User user) {
        // Flagged images count only for a CurrentUser while enabled; every other case gives 0,
        // which leaves tab 3 unselected.
        if (this.enabled && (user instanceof CurrentUser)) {
            return ((CurrentUser) user).getFlaggedImageCount();
        }
        return 0;
    }

    /**
     * For a CurrentUser while enabled, followed images are added to uploads: 10 uploads and 3
     * followed give 13. Otherwise only uploads count.
     */
    private int getUploadCount(User user) {
        if (this.enabled && (user instanceof CurrentUser)) {
            return user.getProfileUploadsCount() + ((CurrentUser) user).getProfileFollowedCount();
        }
        return user.getProfileUploadsCount();
    }

    private int getCollectionCount(User user) {
        return user.getCollectionCasesCount();
    }

    public void refreshSection() {
        this.sectionAdapter.invalidateDescriptors();
    }

    public void refresh() {
        notifyChanged();
    }

    public User getUser() {
        return this.sectionAdapter.getUser();
    }

    public void setUploads(List<ImageItem> uploads) {
        this.profileAdapter.setUploads(uploads);
    }

    public void setFollowedImages(List<ImageItem> followedImages) {
        this.profileAdapter.setFollowedImages(followedImages);
    }

    public void setFollowing(List<User> following) {
        this.profileAdapter.setFollowing(following);
    }

    public void setFollowers(List<User> followers) {
        this.profileAdapter.setFollowers(followers);
    }

    public void setComments(List<ImageItem> comments) {
        this.profileAdapter.setComments(comments);
    }

    public void setCollections(List<Collection> collections, int count) {
        this.profileAdapter.setCollections(collections, count);
    }

    public void setFollowedCollections(List<Collection> collections, int count) {
        this.profileAdapter.setFollowedCollections(collections, count);
    }

    public List<User> getFollowers() {
        return this.profileAdapter.getFollowingAndFollowers();
    }

    public void setContentItems(List<ContentItem> contentItems) {
        this.profileAdapter.setContentItems(contentItems);
    }

    public void removeImagesById(String id) {
        // Removes the matching content items and subtracts the number removed from a CurrentUser's
        // flagged count, then updates tab 3 from the new count. For example, 4 flagged with 1
        // removed leaves 3, and the tab stays selected. For any other user only the list changes.
        int removed = this.profileAdapter.removeItemsById(id);
        User user = getUser();
        if (user instanceof CurrentUser) {
            CurrentUser currentUser = (CurrentUser) user;
            currentUser.setFlaggedImageCount(currentUser.getFlaggedImageCount() - removed);
            this.profileCounts.setCount(3, currentUser.getFlaggedImageCount());
            this.profileCounts.setTabSelected(3, currentUser.getFlaggedImageCount() > 0);
        }
    }
}
