/*
 * Binds a User to a row showing a name with status icons, a specialty, an avatar, an impact score
 * and a follow button, and forwards profile and follow taps to a UserActionListener. The listeners
 * are set once in onAttached and read the holder's current user when an event arrives. While that
 * user's doingFollow flag is set, the follow button consumes touches and ignores clicks, so no
 * second follow request starts. bindTo compares the bound user with the signed-in user from
 * ProfileManager to decide whether the button and avatar are shown.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.User;
import com.caltevik.android.ui.widgets.view.ImpactFactorView;

public class FollowUserBinder extends BaseItemBinder<User> {
    private final UserActionListener listener;
    
    public FollowUserBinder(UserActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        View followButton = holder.findView(R.id.check);
        
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProfileClick(holder, FollowUserBinder.this.readValue(holder));
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = FollowUserBinder.this.readValue(holder);
                // This repeats the touch guard for clicks that do not come through onTouch, such
                // as a programmatic performClick.
                if (user.getDoingFollow() == false) {
                    listener.onFollowClick(holder, user);
                }
            }
        });
        // Swallow touches while a follow request is in progress
        followButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                User user = FollowUserBinder.this.readValue(holder);
                // Returning true consumes the touch, so no click follows. Returning false lets
                // normal handling go on.
                return user.getDoingFollow();
            }
        });
    }

    @Override
    public void bindTo(User _user, ItemHolder viewHolder) {
        super.bindTo(_user, viewHolder);
        User user = _user;
        TextView name = viewHolder.findTextView(R.id.username);
        TextView specialty = viewHolder.findTextView(R.id.specialty);
        ImageView avatar = viewHolder.findImageView(R.id.avatar);
        View button = viewHolder.findView(R.id.check);
        ImpactFactorView impactFactorView = viewHolder.findView(R.id.impact_factor);
        CurrentUser current = ProfileManager.getInstance().getUser();
        
        // The button is hidden only when a signed-in user exists and has this user's username.
        // With no signed-in user it stays visible.
        if (current == null || !current.usernameEquals(user.getUsername())) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }

        // This stops the button from taking on the row's pressed and other drawable states.
        button.setDuplicateParentStateEnabled(false);

        SpannableStringBuilder fullName = new SpannableStringBuilder();
        ContentTextFormatter.appendStatusIcon(viewHolder, name, user.getModerator(), user.getVerified(), fullName);
        fullName.append(user.getUsername());
        name.setText(fullName);
        name.setTextColor(ContentTextFormatter.resolveColor(viewHolder, user.getModerator(), false, R.color.text_secondary_gray));
        
        if (user.getSpecialty() != null) {
            specialty.setText(user.getSpecialty().getLabel());
        } else {
            specialty.setText(null);
        }

        // The activated state reflects whether the user is being followed, and is refreshed on
        // every bind.
        button.setActivated(user.getFollowing());
        viewHolder.getItemView().requestLayout();
        // The avatar is shown only when the signed-in user exists and isHcp is true.
        if (current == null || current.isHcp() == false) {
            avatar.setVisibility(View.GONE);
        } else {
            avatar.setVisibility(View.VISIBLE);
            int width = avatar.getLayoutParams().width;
            int height = avatar.getLayoutParams().height;
            ImageSize size = ImageSize.closestAtLeast(width);
            
            // An image is loaded only for positive fixed layout sizes. MATCH_PARENT (-1) or
            // WRAP_CONTENT (-2) skips the load, and the ImageSize is picked from the width alone.
            if (width > 0 && height > 0) {
                ImageLoader2
                        .buildRequest(viewHolder.getContext(), "/user/profile/image/" + user.getUsername(), size, width, height)
                        .transform(new CircleCropTransformation())
                        .into(avatar);
            }
        }
        impactFactorView.setImpactScore(user.getImpactScore());
    }
    
    @Override
    public void unbind(ItemHolder holder) {
        // Clearing the drawable stops a recycled row from showing the previous user's avatar,
        // including when the next bind skips loading.
        holder.findImageView(R.id.avatar).setImageDrawable(null);
        super.unbind(holder);
    }
    
    public interface UserActionListener {
        void onProfileClick(ItemHolder holder, User user);
        void onFollowClick(ItemHolder holder, User user);
    }
}
