/*
 * Abstract data-binding base for one leaderboard row. It exposes seven of the row's views as
 * public fields and holds a protected LeaderboardItemViewModel2 that subclasses assign through
 * setViewModel.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.caltevik.android.ui.widgets.view.RoundedCornerButton;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class LeaderboardItemBinding extends ViewDataBinding {

    public final CircleImageView avatarImage;

    public final RoundedCornerButton followButton;

    public final TextView titleText;

    public final TextView rankText;

    public final TextView specialtyText;

    public final TextView usernameText;

    public final ImageView badgeIcon;

    protected LeaderboardItemViewModel2 viewModel;

    /**
     * Arguments are stored in parameter order, with avatar kept as avatarImage and
     * verificationBadge as badgeIcon. Four parameters are TextViews, so swapping two of them at a
     * call site still compiles but binds the wrong view.
     */
    protected LeaderboardItemBinding(Object bindingComponent, View root, int localFieldCount,
                                     CircleImageView avatar, RoundedCornerButton followButton, TextView titleText, TextView rankText, TextView specialtyText, TextView usernameText, ImageView verificationBadge) {
        super(bindingComponent, root, localFieldCount);
        this.avatarImage = avatar;
        this.followButton = followButton;
        this.titleText = titleText;
        this.rankText = rankText;
        this.specialtyText = specialtyText;
        this.usernameText = usernameText;
        this.badgeIcon = verificationBadge;
    }

    /**
     * LeaderboardItemBindingImpl stores the model, sets bit 0x10 and requests a rebind.
     */
    public abstract void setViewModel(LeaderboardItemViewModel2 ViewModel);
}
