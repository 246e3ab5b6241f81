/*
 * Binds one leaderboard row to a LeaderboardItemViewModel2. Four observables on the model (impact
 * score, background resource, selected item and a self flag) set the row's text, colors,
 * drawables, elevation and visibility, and the row and follow button pass clicks back to the
 * model. Setters and observable callbacks only set bits in dirtyFlags under the object lock and
 * request a rebind. executeBindings takes and clears those bits, derives the values it needs, then
 * writes only the views whose bits are set. Values that depend on two observables, such as the
 * follow button's text color, are recomputed when either one changes.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.caltevik.android.api.content.Leaderboard;
import com.caltevik.android.api.content.contentitemv2.UserV2;
import com.caltevik.android.ui.widgets.view.RoundedCornerButton;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The bits are 0x1 screen name, 0x2 impact score, 0x4 selected item, 0x8 self flag, 0x10 view
 * model and 0x20 full rebind. Higher bits are set only on the local copy inside executeBindings().
 */
public class LeaderboardItemBindingImpl extends LeaderboardItemBinding implements ClickListener.ClickHandler  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Both are null, so all ten views come from binding tags and the layout has no includes.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final CardView cardView;
    private final ConstraintLayout rowLayout;
    private final ImageView rankIcon;
    private final View.OnClickListener rowClickListener;
    private final View.OnClickListener followClickListener;

    // dirty flag
    private long dirtyFlags = -1;

    public LeaderboardItemBindingImpl(BindingComponent bindingComponent, View root) {
        // mapBindings returns the ten views in binding-index order for the private constructor to
        // unpack.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private LeaderboardItemBindingImpl(BindingComponent bindingComponent, View root, Object[] bindings) {
        // The base receives slots 3, 9, 8, 2, 6, 4 and 5 as avatar, follow button, title, rank,
        // specialty, username and badge. The 4 is the number of observed local fields.
        super(bindingComponent, root, 4, (CircleImageView) bindings[3], (RoundedCornerButton) bindings[9], (TextView) bindings[8], (TextView) bindings[2], (TextView) bindings[6], (TextView) bindings[4], (ImageView) bindings[5]);
        this.avatarImage.setTag(null);
        this.followButton.setTag(null);
        this.titleText.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.rowLayout = (ConstraintLayout) bindings[1];
        this.rowLayout.setTag(null);
        this.rankIcon = (ImageView) bindings[7];
        this.rankIcon.setTag(null);
        this.rankText.setTag(null);
        this.specialtyText.setTag(null);
        this.usernameText.setTag(null);
        this.badgeIcon.setTag(null);


        setRootTag(root);

        // Ids 1 and 2 are the sourceId values that onItemClick() switches on; executeBindings()
        // attaches them to the row layout and the follow button.
        rowClickListener = new ClickListener(this, 1);
        followClickListener = new ClickListener(this, 2);

        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 alone is enough, since each of the masks 0x31, 0x32, 0x34, 0x38 and 0x3c
            // includes it. The first pass therefore reads all four observables and attaches the
            // listeners.
            dirtyFlags = 0x20;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is still pending, including bits set after the last
            // executeBindings() took its copy.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean boundVariable = true;
        // Only variable id 6 is accepted. Any other id returns false, and a value of another type
        // fails the cast.
        if (6 == variableId) {
            setViewModel((LeaderboardItemViewModel2) variable);
        } else {
            boundVariable = false;
        }
        return boundVariable;
    }

    @Override
    public void setViewModel(LeaderboardItemViewModel2 ViewModel) {
        // The view model is stored before the bit is set, so the next executeBindings() reads it.
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x10 is in every observable mask, so a new model refetches all four observables. A
            // null model turns every derived value into null, false, 0 or the not-self choice.
            dirtyFlags |= 0x10;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case numbers match the indices used in executeBindings(): 0 screen name, 1 impact score, 2
        // selected item and 3 self flag.
        switch (localFieldId) {
            case 0: return onTitleChanged((ObservableValue<String>) object, fieldId);
            case 1: return onCountChanged((ObservableValue<Integer>) object, fieldId);
            case 2: return onItemChanged((ObservableValue<Leaderboard.LeaderboardItem>) object, fieldId);
            case 3: return onFlagChanged((ObservableValue<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onTitleChanged(ObservableValue<String> Title, int fieldId) {
        // Only fieldId 0 sets a bit, here and in the three handlers below. Other ids return false
        // and request no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onCountChanged(ObservableValue<Integer> Count, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onItemChanged(ObservableValue<Leaderboard.LeaderboardItem> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onFlagChanged(ObservableValue<Boolean> Flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The pending bits are copied and reset in one locked step, so a change arriving mid-pass
        // is kept for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        LeaderboardItemViewModel2 ViewModel = this.viewModel;
        String title = null;
        Leaderboard.LeaderboardItem ItemGet;
        UserV2 UserGet;
        boolean impactScoreAvailable;
        boolean verified;
        boolean following;
        String string;
        int rankTextColor;
        ObservableValue<Leaderboard.LeaderboardItem> observableItemGet;
        Boolean FlagGet;
        int followBackgroundColor;
        String UserGetUsername;
        Drawable badgeDrawable;
        String ItemGetRankToString;
        boolean isSelf;
        Drawable rankIconDrawable;
        String specialtyName;
        int specialtyTextColor;
        float cardElevation;
        int rowBackground;
        int titleTextColor;
        int usernameTextColor;

        // Example: a change to the self flag sets only 0x8. The 0x31, 0x32 and 0x34 branches fall
        // to their defaults, while 0x3c and 0x38 recompute, so only the self-styled views and the
        // follow text color are written.
        if ((dirtyFlags & 0x3fL) != 0) {

            if ((dirtyFlags & 0x31L) != 0) {
                // Field 0 observes getImpactScore(). Its string is written to titleText at the end
                // under the same 0x31 mask.
                ObservableValue<String> observableTitleGet = (ViewModel != null) ? ViewModel.getImpactScore() : null;
                updateRegistration(0, observableTitleGet);
                title = observableTitleGet != null ? observableTitleGet.get() : null;
            } else {
                title = null;
            }

            if ((dirtyFlags & 0x32L) != 0) {
                ObservableValue<Integer> observableCountGet = (ViewModel != null) ? ViewModel.getBackgroundRes() : null;
                updateRegistration(1, observableCountGet);
                // safeUnbox turns a null resource id into 0, which the final setBackgroundResource
                // call treats as removing the row background.
                rowBackground = ViewDataBinding.safeUnbox(observableCountGet != null ? observableCountGet.get() : null);
            } else {
                rowBackground = 0;
            }

            long itemFlags = dirtyFlags & 0x34L;
            if (itemFlags != 0) {
                observableItemGet = (ViewModel != null) ? ViewModel.getSelectedItem() : null;
                updateRegistration(2, observableItemGet);
                ItemGet = observableItemGet != null ? observableItemGet.get() : null;

                int rank;
                // With no selected item, rank falls back to 0 and every user field to null or
                // false. rankText then shows "0", the badge is treated as not verified, and the
                // follow state as not following.
                if (ItemGet != null) {
                    UserGet = ItemGet.getUser();
                    rank = ItemGet.getRank();
                } else {
                    UserGet = null;
                    rank = 0;
                }
                if (UserGet != null) {
                    UserGetUsername = UserGet.getUsername();
                    impactScoreAvailable = UserGet.getImpactScoreAvailable();
                    verified = UserGet.getVerified();
                    specialtyName = UserGet.getSpecialtyName();
                    following = UserGet.getFollowing();
                } else {
                    UserGetUsername = null;
                    specialtyName = null;
                    impactScoreAvailable = false;
                    verified = false;
                    following = false;
                }

                if (itemFlags != 0) {
                    if (following) {
                        dirtyFlags |= 0x800;
                        dirtyFlags |= 0x8000;
                    } else {
                        dirtyFlags |= 0x400;
                        dirtyFlags |= 0x4000;
                    }
                }
                ItemGetRankToString = Integer.toString(rank);
                // A followed user gets the following label on a white background; otherwise the
                // button shows the follow label on lava.
                string = (following) ? this.followButton.getResources().getString(R.string.leaderboard_following) : this.followButton.getResources().getString(R.string.leaderboard_follow);
                followBackgroundColor = (following) ? getColorFromResource(this.followButton, R.color.white) : getColorFromResource(this.followButton, R.color.lava);
            } else {
                observableItemGet = null;
                string = null;
                ItemGetRankToString = null;
                ItemGet = null;
                UserGet = null;
                UserGetUsername = null;
                specialtyName = null;
                followBackgroundColor = 0;
                impactScoreAvailable = false;
                verified = false;
                following = false;
            }

            // 0x3c includes the selected-item bit 0x4 because the follow text color below needs
            // isSelf whenever the follow state changes.
            if ((dirtyFlags & 0x3cL) != 0) {
                ObservableValue<Boolean> observableFlagGet = (ViewModel != null) ? ViewModel.isSelf() : null;
                updateRegistration(3, observableFlagGet);
                FlagGet = observableFlagGet != null ? observableFlagGet.get() : null;

                // safeUnbox maps a null self flag to false, so a missing value styles the row as
                // another user's.
                isSelf = ViewDataBinding.safeUnbox(FlagGet);
                if ((dirtyFlags & 0x38L) != 0) {
                    if (isSelf) {
                        dirtyFlags |= 0x80;
                        dirtyFlags |= 0x200;
                        dirtyFlags |= 0x2000;
                        dirtyFlags |= 0x20000;
                        dirtyFlags |= 0x80000;
                        dirtyFlags |= 0x2000000;
                        dirtyFlags |= 0x8000000;
                    } else {
                        dirtyFlags |= 0x40;
                        dirtyFlags |= 0x100;
                        dirtyFlags |= 0x1000;
                        dirtyFlags |= 0x10000;
                        dirtyFlags |= 0x40000;
                        dirtyFlags |= 0x1000000;
                        dirtyFlags |= 0x4000000;
                    }
                }
                // Records the not-self case in bit 0x400000, which the follow-text block uses to
                // decide whether the follow state must be read.
                if ((dirtyFlags & 0x3cL) != 0) {
                    if (isSelf) {
                        dirtyFlags |= 0x800000;
                    } else {
                        dirtyFlags |= 0x400000;
                    }
                }
                if ((dirtyFlags & 0x38L) != 0) {
                    // Each self-dependent style picks a white or self variant for the user's own
                    // row, and the normal gray, dark or raised variant otherwise.
                    rankTextColor = (isSelf) ? getColorFromResource(this.rankText, R.color.white) : getColorFromResource(this.rankText, R.color.text_secondary_gray);
                    rankIconDrawable = (isSelf) ? getDrawableFromResource(this.rankIcon, R.drawable.ic_rank_self) : getDrawableFromResource(this.rankIcon, R.drawable.ic_rank);
                    badgeDrawable = (isSelf) ? getDrawableFromResource(this.badgeIcon, R.drawable.ic_inline_verified_self) : getDrawableFromResource(this.badgeIcon, R.drawable.ic_inline_verified);
                    usernameTextColor = (isSelf) ? getColorFromResource(this.usernameText, R.color.white) : getColorFromResource(this.usernameText, R.color.text_primary_dark);
                    titleTextColor = (isSelf) ? getColorFromResource(this.titleText, R.color.white) : getColorFromResource(this.titleText, R.color.leaderboard_title_gray);
                    cardElevation = (isSelf) ? cardView.getResources().getDimension(R.dimen.leaderboard_elevation_self) : cardView.getResources().getDimension(R.dimen.raised_elevation);
                    specialtyTextColor = (isSelf) ? getColorFromResource(this.specialtyText, R.color.white) : getColorFromResource(this.specialtyText, R.color.text_secondary_gray);
                } else {
                    rankIconDrawable = null;
                    cardElevation = 0.0f;
                    specialtyTextColor = 0;
                    titleTextColor = 0;
                    rankTextColor = 0;
                    usernameTextColor = 0;
                    badgeDrawable = null;
                }
            } else {
                rankIconDrawable = null;
                FlagGet = null;
                cardElevation = 0.0f;
                specialtyTextColor = 0;
                titleTextColor = 0;
                rankTextColor = 0;
                usernameTextColor = 0;
                isSelf = false;
                badgeDrawable = null;
            }
        } else {
            rankIconDrawable = null;
            specialtyName = null;
            UserGetUsername = null;
            ItemGetRankToString = null;
            string = null;
            FlagGet = null;
            ItemGet = null;
            UserGet = null;
            observableItemGet = null;
            badgeDrawable = null;
            cardElevation = 0.0f;
            specialtyTextColor = 0;
            titleTextColor = 0;
            followBackgroundColor = 0;
            rankTextColor = 0;
            usernameTextColor = 0;
            rowBackground = 0;
            isSelf = false;
            impactScoreAvailable = false;
            verified = false;
            following = false;
        }

        // the follow button text is highlighted on the user's own row or while not following
        boolean highlightFollowText;
        // On another user's row the follow state decides the text color. When only the self flag
        // changed, the 0x34 branch was skipped and following is still false, so the selected item
        // is read again here and its listener re-registered under field 2.
        if ((dirtyFlags & 0x400000L) != 0) {
            ObservableValue<Leaderboard.LeaderboardItem> selectedItemGet = (ViewModel != null) ? ViewModel.getSelectedItem() : observableItemGet;
            updateRegistration(2, selectedItemGet);
            if (selectedItemGet != null) {
                ItemGet = selectedItemGet.get();
            }
            if (ItemGet != null) {
                UserGet = ItemGet.getUser();
            }
            if (UserGet != null) {
                following = UserGet.getFollowing();
            }
            if ((dirtyFlags & 0x34L) != 0) {
                if (following) {
                    dirtyFlags |= 0x800;
                    dirtyFlags |= 0x8000;
                } else {
                    dirtyFlags |= 0x400;
                    dirtyFlags |= 0x4000;
                }
            }
            highlightFollowText = !following;
        } else {
            highlightFollowText = false;
        }

        long selfFlags = dirtyFlags & 0x3cL;
        int followTextColor;
        if (selfFlags != 0) {
            // Worked cases: the own row gets white text. Another user who is not followed gets
            // white text on the lava background. A followed user gets lava text on the white
            // background.
            if (isSelf) {
                highlightFollowText = true;
            }
            if (selfFlags != 0) {
                dirtyFlags |= highlightFollowText ? 0x200000L : 0x100000L;
            }
            followTextColor = (highlightFollowText) ? getColorFromResource(this.followButton, R.color.white) : getColorFromResource(this.followButton, R.color.lava);
        } else {
            followTextColor = 0;
        }

        if ((dirtyFlags & 0x34L) != 0) {
            // The avatar is loaded through ContentTextFormatter.loadThumbnail with the username
            // string as its argument.
            ContentTextFormatter.loadThumbnail(this.avatarImage.getContext(), this.avatarImage, UserGetUsername);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.followButton, string);
            this.followButton.setCustomBackgroundColor(followBackgroundColor);
            // Without an available impact score, titleText and rankIcon are hidden through
            // setInvisibleWhenFalse. The badge is removed through setGoneWhenFalse unless the user
            // is verified.
            ViewBindingsKt.setInvisibleWhenFalse(this.titleText, impactScoreAvailable);
            ViewBindingsKt.setInvisibleWhenFalse(this.rankIcon, impactScoreAvailable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rankText, ItemGetRankToString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.specialtyText, specialtyName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.usernameText, UserGetUsername);
            ViewBindingsKt.setGoneWhenFalse(this.badgeIcon, verified);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // setGoneWhenTrue receives the raw self flag, so the follow button disappears on the
            // user's own row.
            ViewBindingsKt.setGoneWhenTrue(this.followButton, FlagGet);
            this.titleText.setTextColor(titleTextColor);
            this.cardView.setCardElevation(cardElevation);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.rankIcon, rankIconDrawable);
            this.rankText.setTextColor(rankTextColor);
            this.specialtyText.setTextColor(specialtyTextColor);
            this.usernameText.setTextColor(usernameTextColor);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.badgeIcon, badgeDrawable);
        }
        if ((dirtyFlags & 0x3cL) != 0) {
            // Written whenever the selected item, self flag, model or a full rebind is pending, so
            // either input can change the color.
            this.followButton.setTextColor(followTextColor);
        }
        // Listeners are attached only on a full rebind, because the listener fields are final.
        if ((dirtyFlags & 0x20L) != 0) {
            this.followButton.setOnClickListener(this.followClickListener);
            this.rowLayout.setOnClickListener(this.rowClickListener);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // rowBackground is 0 when the model or its value is null, which clears the background.
            this.rowLayout.setBackgroundResource(rowBackground);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        // localize variables for thread safety
        boolean viewModelJavaLangObjectNull = false;
        LeaderboardItemViewModel2 ViewModel = null;

        // sourceId 1 is the row layout and calls onProfileClicked. sourceId 2 is the follow button
        // and calls onFollowClicked. Clicks with no model bound do nothing.
        switch (sourceId) {
            case 1: {
                ViewModel = this.viewModel;
                viewModelJavaLangObjectNull = (ViewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    ViewModel.onProfileClicked();
                }
                break;
            }
            case 2: {
                ViewModel = this.viewModel;
                viewModelJavaLangObjectNull = (ViewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    ViewModel.onFollowClicked();
                }
                break;
            }
        }
    }
}
