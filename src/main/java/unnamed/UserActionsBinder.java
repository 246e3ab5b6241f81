/*
 * Binds a User to a profile action bar with edit, verify, pending-verification and follow
 * controls, chosen by whether that user is the signed-in user. onAttached sets listeners once and
 * reads the holder's current user at click time. A single click listener sends each tap by view id
 * to protected hooks, which forward to the ActionListener when one is set. bindTo decides
 * visibility from ProfileManager's current user and account configuration.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.User;

public class UserActionsBinder extends BaseItemBinder<User> {
    private final ActionListener listener;
    private final boolean editable;

    public UserActionsBinder(ActionListener listener, boolean editable) {
        this.editable = editable;
        this.listener = listener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        View edit = holder.findView(R.id.inline_edit);
        TextView follow = holder.findTextView(R.id.follow);
        TextView verify = holder.findTextView(R.id.verify_button);
        
        holder.findView(R.id.profile_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProfileClick(holder, UserActionsBinder.this.readValue(holder).getUsername());
            }
        });
        // This local variable hides the listener field for the rest of the method, so the
        // setOnClickListener calls below attach this dispatcher. The hooks it calls still use the
        // field.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = UserActionsBinder.this.readValue(holder);
                if (v.getId() == R.id.verify_button) {
                    onVerifyClicked(holder);
                } else if (v.getId() == R.id.inline_edit) {
                    onEditClicked(holder);
                } else if (v.getId() == R.id.follow) {
                    // Follow clicks are dropped while doingFollow is set, matching the touch guard
                    // below.
                    if (!user.getDoingFollow()) {
                        toggleFollow(holder, user);
                    }
                }
            }
        };
        edit.setOnClickListener(listener);
        verify.setOnClickListener(listener);
        follow.setOnClickListener(listener);
        // Swallow touches while a follow request is in progress
        follow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                User user = UserActionsBinder.this.readValue(holder);
                return user.getDoingFollow();
            }
        });
        // This is called once with both follow labels, which setFollowState later swaps between.
        ContentTextFormatter.sizeToWiderOf(follow, R.string.follow, R.string.following);
    }

    @Override
    public void bindTo(User user, ItemHolder holder) {
        super.bindTo(user, holder);
        // A null user returns after the base bind, leaving the views as the previous bind set
        // them.
        if (user == null) {
            return;
        }
        View edit = holder.findView(R.id.inline_edit);
        TextView follow = holder.findTextView(R.id.follow);
        TextView verify = holder.findTextView(R.id.verify_button);
        TextView pending = holder.findTextView(R.id.view_pending);
        View separator = holder.findView(R.id.separator_actions);

        CurrentUser currentUser = ProfileManager.getInstance().getUser();
        // With no signed-in user, ownUser is false and restricted is true, so the other-user
        // branch runs with the follow button hidden.
        boolean ownUser = currentUser != null && currentUser.usernameEquals(user.getUsername());
        boolean verified = currentUser != null ? currentUser.getVerified() : false;
        boolean restricted = currentUser == null || currentUser.getRestrictedUX();
        
        if (ownUser) {
            edit.setVisibility(editable ? View.VISIBLE : View.GONE);
            boolean canVerify = ProfileManager.getInstance().getAccountConfiguration().getCanVerify();
            // showVerify needs no open request and showPending needs one, so the verify button and
            // the pending label are never shown together.
            boolean showVerify = ProfileManager.getInstance().canRequestVerification() && !currentUser.getHasOpenVerificationRequest();
            boolean showPending = canVerify && currentUser.getHasOpenVerificationRequest();

            verify.setVisibility(showVerify ? View.VISIBLE : View.GONE);
            pending.setVisibility(showPending ? View.VISIBLE : View.GONE);
            
            if (showVerify) {
                // The label comes from the bound user's specialty. In this branch the bound user
                // is the signed-in user.
                verify.setText(user.getSpecialty().getVerifyLabel());
            }
            
            follow.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        } else {
            edit.setVisibility(View.GONE);
            verify.setVisibility(View.GONE);
            follow.setVisibility(!restricted ? View.VISIBLE : View.GONE);
            // The follow state is applied even when the button is hidden, so it is correct if
            // restriction later changes.
            setFollowState(follow, user.getFollowing());
            separator.setVisibility(View.VISIBLE);
            pending.setVisibility(View.GONE);
        }
        
    }

    private void setFollowState(TextView follow, boolean activated) {
        follow.setActivated(activated);
        // activated drives the button's look, and the label switches between the following and
        // follow strings.
        follow.setText(activated ? R.string.following : R.string.follow);
    }

    protected void onVerifyClicked(ItemHolder vh) {
        if (listener != null) {
            listener.onVerifyClick(vh);
        }
    }

    protected void onEditClicked(ItemHolder vh) {
        if (listener != null) {
            listener.onEditClick(vh);
        }
    }

    protected void toggleFollow(ItemHolder vh, User user) {
        if (listener != null) {
            // The user's current following flag is passed unchanged as toActivate.
            listener.onFollowChanged(vh, user, user.getFollowing());
        }
    }
    
    public interface ActionListener {
        void onProfileClick(ItemHolder vh, String username);
        void onVerifyClick(ItemHolder vh);
        void onEditClick(ItemHolder vh);
        void onFollowChanged(ItemHolder vh, User user, boolean toActivate);
    }
}
