/*
 * Tab-based data holder for the profile content. Each of the five tabs in the shared
 * ProfileTabsModel maps to a holder built in the constructor, and getItemCount stays 0 until a
 * user is set. Each section is an ExtraItemsDataHolder that can carry a leading header, plus a
 * trailing AmountItem with its own menu id when the user's total exceeds what is loaded. A list
 * setter replaces a section's items and then, if a user is set, recomputes that trailing item;
 * setUser recomputes it for every section. Content items for tab 3 sit in a separate list that
 * removeItemsById edits in place.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.caltevik.android.api.content.Collection;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.IDable;
import com.caltevik.android.api.content.ImageItem;
import com.caltevik.android.api.content.User;

import java.util.ArrayList;
import java.util.List;

public class ProfileSectionAdapter extends TabDataHolder {
    private User user;
    private final ExtraItemsDataHolder uploadsSection = new ExtraItemsDataHolder();
    private final TabDataHolder tabHolder;
    private final ExtraItemsDataHolder commentsSection;
    private final ExtraItemsDataHolder followingSection;
    private final ExtraItemsDataHolder followersSection;
    private final ExtraItemsDataHolder followedSection;
    private final ExtraItemsDataHolder collectionsSection;
    private final ExtraItemsDataHolder followedCollectionsSection;
    private final ListDataHolder descriptorsList;

    public interface SectionClickListener {
        void onHeaderClick(View view);
    }

    public ProfileSectionAdapter(Context context, ProfileTabsModel tabsModel) {
        super(tabsModel);
        // The header's data is the label string, which setSectionCount later passes to the
        // AmountItem.
        this.uploadsSection.setLeading(context.getString(R.string.uploaded), R.layout.profile_section_header_forward, R.string.uploaded);
        this.uploadsSection.setDataHolder(new GridDataHolder(4, R.layout.content_row));
        this.followedSection = new ExtraItemsDataHolder();
        this.followedSection.setLeading(context.getString(R.string.following), R.layout.profile_section_header_forward, R.string.following);
        this.followedSection.setDataHolder(new GridDataHolder(4, R.layout.content_row));
        CompositeDataHolder uploadsWithFollowed = new CompositeDataHolder();
        uploadsWithFollowed.addHolder(this.uploadsSection);
        uploadsWithFollowed.addHolder(this.followedSection);
        // Tab 0 holds a nested two-tab holder: its tab 0 shows uploads and then followed images,
        // its tab 1 shows uploads only, and setLoading picks between them.
        this.tabHolder = new TabDataHolder(new TabModel(2));
        this.tabHolder.putHolder(0, uploadsWithFollowed);
        this.tabHolder.putHolder(1, this.uploadsSection);
        this.commentsSection = new ExtraItemsDataHolder();
        // The comments section is given no leading header, and neither is collectionsSection
        // below.
        this.commentsSection.setDataHolder(new ProfileSectionHeaderSet(R.layout.profile_comment_preview));
        this.followersSection = new ExtraItemsDataHolder();
        this.followersSection.setLeading(context.getString(R.string.followers), R.layout.profile_section_header_forward, R.string.followers);
        this.followersSection.setDataHolder(new ProfileSectionHeaderSet(R.layout.result_row));
        this.followingSection = new ExtraItemsDataHolder();
        this.followingSection.setLeading(context.getString(R.string.following), R.layout.profile_section_header_forward, R.string.following);
        this.followingSection.setDataHolder(new ProfileSectionHeaderSet(R.layout.result_row));
        CompositeDataHolder followComposite = new CompositeDataHolder();
        followComposite.addHolder(this.followersSection);
        followComposite.addHolder(this.followingSection);
        // List for tab 3 whose row layouts come from each item's class; see
        // ProfileSectionItemTypes.
        this.descriptorsList = new ProfileSectionItemTypes(this, 0);
        this.collectionsSection = new ExtraItemsDataHolder();
        this.collectionsSection.setDataHolder(new ProfileSectionHeaderSet(R.layout.collection));
        this.followedCollectionsSection = new ExtraItemsDataHolder();
        this.followedCollectionsSection.setLeading(context.getString(R.string.following_collections), R.layout.profile_section_header_forward, R.string.following_collections);
        this.followedCollectionsSection.setDataHolder(new ProfileSectionHeaderSet(R.layout.collection));
        CompositeDataHolder followedCompositeHolder = new CompositeDataHolder();
        followedCompositeHolder.addHolder(this.collectionsSection);
        followedCompositeHolder.addHolder(this.followedCollectionsSection);
        // These tab indexes match the ones ProfileListPresenter uses for counts: 0 uploads, 1
        // comments, 2 followers and following, 3 content items, 4 collections.
        putHolder(0, this.tabHolder);
        putHolder(1, this.commentsSection);
        putHolder(2, followComposite);
        putHolder(3, this.descriptorsList);
        putHolder(4, followedCompositeHolder);
    }

    /**
     * List holder whose item ids come from the item's ID when it has one.
     */
    public class ProfileSectionHeaderSet extends ListDataHolder {
        public ProfileSectionHeaderSet(int layout) {
            super(layout);
        }

        @Override
        protected int getItemIdAt(int pos) {
            // The id is the hash of the item's ID string when there is one, otherwise the item's
            // own hashCode, and 0 for a null item.
            Object item = getItem(pos);
            if (item instanceof IDable) {
                IDable desc = (IDable) item;
                if (desc.getID() != null) {
                    return desc.getID().hashCode();
                }
            }
            return item != null ? item.hashCode() : 0;
        }
    }

    public void setUser(User user) {
        // A null user is stored too; getItemCount then hides every row, and the trailing items
        // stay as they were.
        this.user = user;
        if (user != null) {
            setSectionCount(this.uploadsSection, 2, user.getProfileUploadsCount());
            // Followed images count only for a CurrentUser; for others the count is 0, which
            // clears the trailing item.
            setSectionCount(this.followedSection, 4, user instanceof CurrentUser ? ((CurrentUser) user).getProfileFollowedCount() : 0);
            setSectionCount(this.commentsSection, 3, user.getProfileCommentsCount());
            setSectionCount(this.followersSection, 6, user.getProfileFollowersCount());
            setSectionCount(this.followingSection, 5, user.getProfileFollowingCount());
            setSectionCount(this.collectionsSection, 7, user.getCollectionsCount());
            setSectionCount(this.followedCollectionsSection, 8, user.getFollowedCollectionCount());
        }
        onChanged();
    }

    /**
     * Shows a trailing "more" item when the user has more entries than are loaded.
     */
    private void setSectionCount(ExtraItemsDataHolder section, int menuId, int count) {
        DataHolder items = section.getDataHolder();
        // Grids report their raw count and lists their item count; any other holder counts as
        // fully loaded, so it gets no trailing item.
        int loaded = items instanceof GridDataHolder ? ((GridDataHolder) items).getItemCountRaw() : items instanceof ListDataHolder ? items.getItemCount() : count;
        // For example, 25 followers with 10 loaded gives an AmountItem of 15 with menu id 6,
        // labelled by the header string. With 10 of 10 loaded the trailing item is cleared.
        if (count - loaded > 0) {
            section.setTrailing(new AmountItem(count - loaded, menuId, (String) section.getLeadingData()), R.layout.profile_section_trailing, Integer.MAX_VALUE);
        } else {
            section.setTrailing(null, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        // No rows are shown until a user is set, whatever the child holders contain.
        if (this.user != null) {
            return super.getItemCount();
        }
        return 0;
    }

    public void setLoading(boolean loading) {
        // loading true selects nested tab 0 (uploads plus followed images) and false selects tab 1
        // (uploads only); the same flag goes to the uploads header's setLeadingEnabled.
        this.tabHolder.selectTab(!loading ? 1 : 0);
        this.uploadsSection.setLeadingEnabled(loading);
    }

    private void setSectionItems(ExtraItemsDataHolder section, List items) {
        ListDataHolder dataHolder = section.getListDataHolder();
        // Does nothing when the section has no list holder.
        if (dataHolder != null) {
            dataHolder.setItems(items);
        }
    }

    public void setUploads(List<ImageItem> uploads) {
        // Items go in first, so setSectionCount sees the new loaded size.
        setSectionItems(this.uploadsSection, uploads);
        if (this.user != null) {
            setSectionCount(this.uploadsSection, 2, this.user.getProfileUploadsCount());
        }
    }

    public void setFollowedImages(List<ImageItem> followedImages) {
        setSectionItems(this.followedSection, followedImages);
        User user = this.user;
        if (user != null) {
            setSectionCount(this.followedSection, 4, user instanceof CurrentUser ? ((CurrentUser) user).getProfileFollowedCount() : 0);
        }
    }

    public void setFollowing(List<User> following) {
        setSectionItems(this.followingSection, following);
        if (this.user != null) {
            setSectionCount(this.followingSection, 5, this.user.getProfileFollowingCount());
        }
    }

    public void setFollowers(List<User> followers) {
        setSectionItems(this.followersSection, followers);
        if (this.user != null) {
            setSectionCount(this.followersSection, 6, this.user.getProfileFollowersCount());
        }
    }

    public void setComments(List<ImageItem> comments) {
        setSectionItems(this.commentsSection, comments);
        if (this.user != null) {
            setSectionCount(this.commentsSection, 3, this.user.getProfileCommentsCount());
        }
    }

    public void setCollections(List<Collection> collections, int maxNumber) {
        int collectionCount;
        // Keeps at most maxNumber collections. For example, 12 collections with maxNumber 5 keeps
        // 5, and a user total of 30 then shows a trailing amount of 25.
        if (collections.size() > maxNumber) {
            collectionCount = maxNumber;
        } else {
            collectionCount = collections.size();
        }
        setSectionItems(this.collectionsSection, collections.subList(0, collectionCount));
        if (this.user != null) {
            setSectionCount(this.collectionsSection, 7, this.user.getCollectionsCount());
        }
    }

    public void setFollowedCollections(List<Collection> followedCollections, int maxNumber) {
        int collectionCount;
        // Same capping as setCollections, for followed collections with menu id 8.
        if (followedCollections.size() > maxNumber) {
            collectionCount = maxNumber;
        } else {
            collectionCount = followedCollections.size();
        }
        setSectionItems(this.followedCollectionsSection, followedCollections.subList(0, collectionCount));
        if (this.user != null) {
            setSectionCount(this.followedCollectionsSection, 8, this.user.getFollowedCollectionCount());
        }
    }

    public List<User> getFollowingAndFollowers() {
        ListDataHolder following = this.followingSection.getListDataHolder();
        ListDataHolder followers = this.followersSection.getListDataHolder();
        // Returns a new list with following users first, then followers;
        // ProfileListPresenter.getFollowers returns this combined list.
        List<User> allUsers = new ArrayList<>();
        if (following != null) {
            allUsers.addAll((List<User>) following.getItems());
        }
        if (followers != null) {
            allUsers.addAll((List<User>) followers.getItems());
        }
        return allUsers;
    }

    public void setContentItems(List<ContentItem> contentItems) {
        this.descriptorsList.setItems(contentItems);
    }

    public int removeItemsById(String id) {
        int count = 0;
        // Every item whose ID equals the given one is removed, and TextUtils.equals makes two
        // nulls match. Stepping i back after each removal rechecks the item that moved into that
        // slot: with ids a, b, b, c and id b, both b entries go and 2 is returned.
        for (int i = 0; i < this.descriptorsList.getItemCount(); i++) {
            if (TextUtils.equals(((ContentItem) this.descriptorsList.getItem(i)).getID(), id)) {
                this.descriptorsList.removeItem(i);
                i--;
                count++;
            }
        }
        return count;
    }
}
