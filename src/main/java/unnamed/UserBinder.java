/*
 * Wires a user row's taps to a UserActionListener and shows the follow state. Listeners are set
 * once in onAttached, and bindTo refreshes the follow button for each user bound to the holder.
 */
package unnamed;

import android.view.View;

import com.caltevik.android.api.content.User;

/**
 * A user row: a tap opens the profile, the follow button toggles following.
 */
public class UserBinder extends BaseItemBinder<User> {

    public interface UserActionListener {
        void onProfileClick(ItemHolder holder, User user);

        void onFollowClick(ItemHolder holder, User user);
    }

    private final UserActionListener listener;

    public UserBinder(UserActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is looked up with getBoundItem at tap time, not captured when the
                // listener is attached.
                listener.onProfileClick(holder, getBoundItem(holder));
            }
        });
        View follow = holder.findView(R.id.follow);
        // Layouts without a follow button still get the row tap.
        if (follow != null) {
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFollowClick(holder, getBoundItem(holder));
                }
            });
        }
    }

    @Override
    public void bindTo(User user, ItemHolder holder) {
        super.bindTo(user, holder);
        View follow = holder.findView(R.id.follow);
        if (follow != null) {
            follow.setActivated(user.getFollowing());
            // Activated shows following. The button is disabled, so taps are ignored, while
            // getDoingFollow() is true.
            follow.setEnabled(!user.getDoingFollow());
        }
    }
}
