/*
 * Binds a leaderboard row view model into a card row with avatar, rank, name, specialty, impact
 * and follow views, and routes card and avatar clicks back to the model. setItem and invalidateAll
 * set bits 0x40 and 0x80, which every mask in executeBindings includes, so either one rereads all
 * six observable values from the item. Each observable is registered under its own local field id,
 * so a later change marks only its bit, and only the views fed by that value are rewritten. Clicks
 * arrive through two ClickListener instances whose ids onItemClick switches on.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.caltevik.android.api.content.Leaderboard;
import com.caltevik.android.api.content.contentitemv2.UserV2;

/**
 * Six observed fields on the item, at local ids 0–5: title, selected, highlighted, item, following
 * and color. Dirty bits follow the same order from 0x1 to 0x20. 0x40 is a new mItem and 0x80 is a
 * full pass from invalidateAll(). Bits 0x100–0x8000 are set only in the local copy inside executeBindings().
 */
public class LeaderboardRowBinding extends AbstractLeaderboardRowBinding implements ClickListener.ClickHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the two guidelines are found by id, at indices 12 and 13. The other twelve of the
        // 14 mapped views come from binding tags, which the constructor clears afterwards.
        sViewsWithIds.put(R.id.start_guideline, 12);
        sViewsWithIds.put(R.id.end_guideline, 13);
    }

    /**
     * Every bit is set until the constructor's invalidateAll replaces them with 0x80.
     */
    private long mDirtyFlags = -1L;

    private final FrameLayout mRootLayout;
    private final TextView mFollowLabel;
    private final TextView mTitleText;
    private final View.OnClickListener mCardClickListener;
    private final View.OnClickListener mAvatarClickListener;

    public LeaderboardRowBinding(BindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private LeaderboardRowBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 must equal the number of cases in onFieldChange(int, Object, int).
        super(bindingComponent, root, 6
                , (CardView) bindings[1]
                , (TextView) bindings[11]
                , (FrameLayout) bindings[9]
                , (ImageView) bindings[2]
                , (LinearLayout) bindings[7]
                , (Guideline) bindings[12]
                , (TextView) bindings[3]
                , (Guideline) bindings[13]
                , (TextView) bindings[6]
                , (TextView) bindings[4]
                , (ImageView) bindings[5]
        );
        this.cardView.setTag(null);
        this.followText.setTag(null);
        this.avatarFrame.setTag(null);
        this.avatarImage.setTag(null);
        this.impactLayout.setTag(null);
        this.mRootLayout = (FrameLayout) bindings[0];
        this.mRootLayout.setTag(null);
        // The follow label and title text are kept as private fields because the base class
        // declares no field for them; indices 10 and 8 are their places in the mapped array.
        this.mFollowLabel = (TextView) bindings[10];
        this.mFollowLabel.setTag(null);
        this.mTitleText = (TextView) bindings[8];
        this.mTitleText.setTag(null);
        this.rankText.setTag(null);
        this.specialtyText.setTag(null);
        this.usernameText.setTag(null);
        this.verifiedIcon.setTag(null);
        setRootTag(root);
        // listeners
        this.mCardClickListener = new ClickListener(this, 1);
        this.mAvatarClickListener = new ClickListener(this, 2);
        invalidateAll();
    }
    // Invalidate the aggregated Flag
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Pending bits are dropped. 0x80 alone is in every mask used in executeBindings().
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId
        , Object variable) {
        boolean variableSet = true;
        // Only id 6, the row view model, is accepted, and setItem passes the same id to
        // notifyPropertyChanged; other ids return false.
        if (6 == variableId) {
            {
                setItem((LeaderboardItemViewModel) variable);
            }
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(LeaderboardItemViewModel item) {
        this.mItem = item;
        synchronized(this) {
            // Bit 0x40 is part of every mask that executeBindings tests, so a new item rereads all
            // six observables and re-registers each local field id against the new item's values.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case must match the local field id passed to updateRegistration(k, ...) in executeBindings(). A mismatch would
        // mark the wrong views dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((ObservableValue<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeSelected((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeHighlighted((MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeItem((ObservableValue<Leaderboard.LeaderboardItem>) object, fieldId);
            case 4 :
                return onChangeFollowing((ObservableValue<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeColor((MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler from here down sets the bit of its own local field when field id 0 reports a
     * change and returns true, which makes the base class schedule a rebind. Any other field id
     * returns false and changes nothing.
     */
    private boolean onChangeTitle(ObservableValue<java.lang.String> title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSelected(MutableLiveData<java.lang.Boolean> selected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHighlighted(MutableLiveData<java.lang.Boolean> highlighted, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem(ObservableValue<Leaderboard.LeaderboardItem> item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFollowing(ObservableValue<java.lang.Boolean> following, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeColor(MutableLiveData<java.lang.Integer> color, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }


    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LeaderboardItemViewModel item = this.mItem;
        float highlightedDimension = 0f;
        float selectedDimension;
        boolean itemGetUserImpactScoreAvailable;
        boolean itemGetUserVerified;
        boolean notFollowing;
        java.lang.String itemGetRankString;
        java.lang.String itemGetImageUrl;
        Drawable avatarFrameBackground;
        boolean itemGetUserFollowing;
        java.lang.Integer colorGet;
        boolean colorGetNotNull;
        java.lang.String titleGet;
        java.lang.Boolean followingGet;
        java.lang.String itemGetUserUsername;
        java.lang.String itemGetUserSpecialtyName;



        // 0xff covers all eight input bits. When none is set, the else branch gives every local a
        // default, all later masks test zero, and no view is touched.
        if ((dirtyFlags & 0xffL) != 0) {
            if ((dirtyFlags & 0xc1L) != 0) {
                // read item.title
                ObservableValue<java.lang.String> title = item != null ? item.getImpactScore() : null;
                updateRegistration(0, title);
                // read item.title.get()
                titleGet = title != null ? title.get() : null;
            }
            else {
                titleGet = null;
            }

            // The selected state chooses the top padding. True uses the raised elevation
            // dimension; false uses the leaderboard elevation dimension, as does a missing live
            // data or a null value, which safeUnbox turns into false.
            long selectedFlags = dirtyFlags & 0xc2L;
            if (selectedFlags != 0) {
                // read item.selected
                MutableLiveData<java.lang.Boolean> selected = item != null ? item.getFirstLiveData() : null;
                updateLiveDataRegistration(1, selected);
                boolean selectedBoolean = ViewDataBinding.safeUnbox(selected != null ? selected.getValue() : null);
                if (selectedFlags != 0) {
                    dirtyFlags |= selectedBoolean ? 0x800L : 0x400L;
                }
                selectedDimension = selectedBoolean ? mRootLayout.getResources().getDimension(R.dimen.raised_elevation) : mRootLayout.getResources().getDimension(R.dimen.leaderboard_elevation);
            }
            else {
                selectedDimension = 0f;
            }

            // Same rule for the bottom padding, read from the item's last live data and registered
            // at id 2. highlightedDimension gets its default at declaration because this branch
            // has no else; when its bits are clear the bottom padding is not rewritten.
            long highlightedFlags = dirtyFlags & 0xc4L;
            if (highlightedFlags != 0) {
                // read item.highlighted
                MutableLiveData<java.lang.Boolean> highlighted = item != null ? item.getLastLiveData() : null;
                updateLiveDataRegistration(2, highlighted);
                boolean highlightedBoolean = ViewDataBinding.safeUnbox(highlighted != null ? highlighted.getValue() : null);
                if (highlightedFlags != 0) {
                    dirtyFlags |= highlightedBoolean ? 0x8000L : 0x4000L;
                }
                highlightedDimension = highlightedBoolean ? mRootLayout.getResources().getDimension(R.dimen.raised_elevation) : mRootLayout.getResources().getDimension(R.dimen.leaderboard_elevation);
            }

            long itemFlags = dirtyFlags & 0xc8L;
            // The leaderboard entry feeds the rank, avatar, username, specialty, verified, impact
            // and follow views. Because it is registered at id 3, a new entry inside the same item
            // marks only 0x8.
            if (itemFlags != 0) {
                // read item.item
                ObservableValue<Leaderboard.LeaderboardItem> itemValue = item != null ? item.getSelectedItem() : null;
                updateRegistration(3, itemValue);
                // read item.item.get()
                Leaderboard.LeaderboardItem itemGet = itemValue != null ? itemValue.get() : null;
                UserV2 itemGetUser;
                int itemGetRank;
                Leaderboard.Image itemGetImage;
                // A missing entry gives rank 0, so rankText shows "0" rather than blank. An entry
                // with rank 7 becomes "7" through Integer.toString.
                if (itemGet != null) {
                    itemGetUser = itemGet.getUser();
                    itemGetRank = itemGet.getRank();
                    itemGetImage = itemGet.getImage();
                }
                else {
                    itemGetImage = null;
                    itemGetUser = null;
                    itemGetRank = 0;
                }
                // With no user every flag falls back to false and every text to null. notFollowing
                // then becomes true, so followText receives true while the impact layout, verified
                // icon and follow label receive false.
                if (itemGetUser != null) {
                    itemGetUserUsername = itemGetUser.getUsername();
                    itemGetUserImpactScoreAvailable = itemGetUser.getImpactScoreAvailable();
                    itemGetUserVerified = itemGetUser.getVerified();
                    itemGetUserSpecialtyName = itemGetUser.getSpecialtyName();
                    itemGetUserFollowing = itemGetUser.getFollowing();
                }
                else {
                    itemGetUserFollowing = false;
                    itemGetUserUsername = null;
                    itemGetUserImpactScoreAvailable = false;
                    itemGetUserVerified = false;
                    itemGetUserSpecialtyName = null;
                }
                if (itemFlags != 0) {
                    dirtyFlags |= itemGetUserFollowing ? 0x200L : 0x100L;
                }
                itemGetRankString = java.lang.Integer.toString(itemGetRank);
                itemGetImageUrl = itemGetImage != null ? itemGetImage.getUrl() : null;
                // The following flag picks the avatar frame background drawable and which follow
                // view gets true below: following passes true to mFollowLabel and false to
                // followText, and not following does the reverse.
                avatarFrameBackground = getDrawableFromResource(this.avatarFrame, itemGetUserFollowing ? R.drawable.bg_avatar_frame_following : R.drawable.bg_avatar_frame);
                notFollowing = !itemGetUserFollowing;
            }
            else {
                itemGetImageUrl = null;
                itemGetUserFollowing = false;
                avatarFrameBackground = null;
                notFollowing = false;
                itemGetRankString = null;
                itemGetUserUsername = null;
                itemGetUserImpactScoreAvailable = false;
                itemGetUserVerified = false;
                itemGetUserSpecialtyName = null;
            }

            // Mask 0xd0 is the id 4 bit plus the new-item and full-pass bits. The value read from
            // item.isSelf() is passed unchanged, null included, to setInvisibleWhenTrue on the
            // avatar frame.
            if ((dirtyFlags & 0xd0L) != 0) {
                // read item.following
                ObservableValue<java.lang.Boolean> following = item != null ? item.isSelf() : null;
                updateRegistration(4, following);
                followingGet = following != null ? following.get() : null;
            }
            else {
                followingGet = null;
            }

            // The color is registered at id 5. colorGetNotNull decides below whether the card uses
            // this color or the placeholder resource.
            long colorFlags = dirtyFlags & 0xe0L;
            if (colorFlags != 0) {
                // read item.color
                MutableLiveData<java.lang.Integer> color = item != null ? item.getColorLiveData() : null;
                updateLiveDataRegistration(5, color);
                colorGet = color != null ? color.getValue() : null;
                colorGetNotNull = colorGet != null;
                if (colorFlags != 0) {
                    dirtyFlags |= colorGetNotNull ? 0x2000L : 0x1000L;
                }
            }
            else {
                colorGet = null;
                colorGetNotNull = false;
            }
        }
        else {
            // Reached only when none of the low eight bits is set, such as an executeBindings call
            // with nothing pending. Every local gets a default so it is definitely assigned, yet
            // no view is written.
            colorGet = null;
            itemGetUserSpecialtyName = null;
            itemGetImageUrl = null;
            itemGetUserFollowing = false;
            avatarFrameBackground = null;
            itemGetUserUsername = null;
            followingGet = null;
            notFollowing = false;
            itemGetRankString = null;
            selectedDimension = 0f;
            highlightedDimension = 0f;
            colorGetNotNull = false;
            itemGetUserImpactScoreAvailable = false;
            itemGetUserVerified = false;
            titleGet = null;
        }
        // Same mask as colorFlags, so colorGet is unboxed only after it was read and found
        // non-null. For example, a live data value of 42 sets that int as the card background,
        // while a null value uses the placeholder_image color resource.
        long backgroundFlags = dirtyFlags & 0xe0L;
        // item.color.get() when set, otherwise the default card color
        int backgroundColor = backgroundFlags != 0 ? ViewDataBinding.safeUnbox(java.lang.Integer.valueOf(colorGetNotNull ? colorGet.intValue() : getColorFromResource(this.cardView, R.color.placeholder_image))) : 0;
        if (backgroundFlags != 0) {
            this.cardView.setCardBackgroundColor(backgroundColor);
        }
        // Listeners are attached only on a full pass, which only invalidateAll sets, including the
        // constructor's call.
        if ((dirtyFlags & 0x80L) != 0) {
            this.cardView.setOnClickListener(mCardClickListener);
            this.avatarFrame.setOnClickListener(mAvatarClickListener);
        }
        // Any change at id 3, or a new item or full pass, rewrites all nine entry-derived view
        // properties together, even if only one of them differs.
        if ((dirtyFlags & 0xc8L) != 0) {
            ViewBindingsKt.setInvisibleWhenFalse(this.followText, notFollowing);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.avatarFrame, avatarFrameBackground);
            ImageViewBindingsKt.loadUrl(this.avatarImage, itemGetImageUrl);
            ViewBindingsKt.setInvisibleWhenFalse(this.impactLayout, itemGetUserImpactScoreAvailable);
            ViewBindingsKt.setInvisibleWhenFalse(this.mFollowLabel, itemGetUserFollowing);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rankText, itemGetRankString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.specialtyText, itemGetUserSpecialtyName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.usernameText, itemGetUserUsername);
            ViewBindingsKt.setGoneWhenFalse(this.verifiedIcon, itemGetUserVerified);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            ViewBindingsKt.setInvisibleWhenTrue(this.avatarFrame, followingGet);
        }
        // Top padding follows the selected state and bottom padding the highlighted state; each is
        // rewritten only when its own bit or the new-item or full-pass bit is set.
        if ((dirtyFlags & 0xc2L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.mRootLayout, selectedDimension);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.mRootLayout, highlightedDimension);
        }
        // The impact score text read at id 0 is written to the privately held title view.
        if ((dirtyFlags & 0xc1L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mTitleText, titleGet);
        }
    }

    @Override
    public final void onItemClick(int id, View view) {
        // Id 1 comes from the card and calls onProfileClicked; id 2 comes from the avatar frame
        // and calls onFollowClicked. Both do nothing when no item is set, and other ids are
        // ignored.
        switch (id) {
        case 1: {
            LeaderboardItemViewModel item = this.mItem;
            // item != null
            boolean dataBindingLocalJavaLangObjectNull = false;



            dataBindingLocalJavaLangObjectNull = (item != null);
            if (dataBindingLocalJavaLangObjectNull) {




                item.onProfileClicked();
            }
            break;
        }
        case 2: {
            LeaderboardItemViewModel item = this.mItem;
            // item != null
            boolean dataBindingLocalJavaLangObjectNull = false;



            dataBindingLocalJavaLangObjectNull = (item != null);
            if (dataBindingLocalJavaLangObjectNull) {




                item.onFollowClicked();
            }
            break;
        }
        }
    }
}
