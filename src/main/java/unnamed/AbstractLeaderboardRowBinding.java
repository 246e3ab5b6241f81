/*
 * Base binding for one leaderboard row. It exposes the eleven views that a concrete subclass maps
 * from the row layout. It also holds the row's view model, which LeaderboardRowBinding stores in
 * setItem and reads when it rebinds views and handles clicks.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractLeaderboardRowBinding extends ViewDataBinding {
    /**
     * Read by the subclass both in executeBindings and in click handling, so it may be null until
     * setItem is called.
     */
    protected LeaderboardItemViewModel mItem;

    public final CardView cardView;

    public final TextView followText;

    public final FrameLayout avatarFrame;

    public final ImageView avatarImage;

    public final LinearLayout impactLayout;

    public final Guideline startGuideline;

    public final TextView rankText;

    public final Guideline endGuideline;

    public final TextView specialtyText;

    public final TextView usernameText;

    public final ImageView verifiedIcon;

    /**
     * A subclass must cast each entry of its mapped binding array to the type and position of the
     * matching parameter. localFieldCount is passed on to ViewDataBinding as the number of
     * observable registration slots the subclass may use.
     */
    protected AbstractLeaderboardRowBinding(Object dataBindingComponent, View root, int localFieldCount
        , CardView cardView
        , TextView followText
        , FrameLayout avatarFrame
        , ImageView avatarImage
        , LinearLayout impactLayout
        , Guideline startGuideline
        , TextView rankText
        , Guideline endGuideline
        , TextView specialtyText
        , TextView usernameText
        , ImageView verifiedIcon
    ) {
        super(dataBindingComponent, root, localFieldCount);
        this.cardView = cardView;
        this.followText = followText;
        this.avatarFrame = avatarFrame;
        this.avatarImage = avatarImage;
        this.impactLayout = impactLayout;
        this.startGuideline = startGuideline;
        this.rankText = rankText;
        this.endGuideline = endGuideline;
        this.specialtyText = specialtyText;
        this.usernameText = usernameText;
        this.verifiedIcon = verifiedIcon;
    }

    public abstract void setItem(LeaderboardItemViewModel item);

}
