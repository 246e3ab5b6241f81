/*
 * Connects three buttons from the inflated layout, found by id, to a ProfileTabListener. A single
 * shared click handler forwards each click by view id, and the logout button also reports long
 * clicks. Nothing is reported until a listener is set.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.caltevik.android.R;

public class ProfileTabButtonsView extends LinearLayout {

    private ProfileTabListener listener;

    private View communityGuidelinesButton;
    private View termsButton;
    private View logoutButton;

    public ProfileTabButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after inflation, so the children exist. The layout must contain all three ids or
        // the setOnClickListener calls below fail.
        communityGuidelinesButton = findViewById(R.id.community_guidelines);
        termsButton = findViewById(R.id.terms_of_service);
        logoutButton = findViewById(R.id.logout);

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(v.getId());
            }
        };

        communityGuidelinesButton.setOnClickListener(listener);
        termsButton.setOnClickListener(listener);
        logoutButton.setOnClickListener(listener);
        logoutButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                notifyLogoutLongClick();
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    public void setProfileTabButtonPressedListener(ProfileTabListener listener) {
        this.listener = listener;
    }

    /**
     * Ids other than the three are ignored, as is every click while no listener is set.
     */
    protected void dispatchClick(int resId) {
        if (null != listener) {
            switch (resId) {
                case R.id.community_guidelines:
                    listener.onCommunityGuidelinesClicked(this);
                    break;
                case R.id.terms_of_service:
                    listener.onTermsClicked(this);
                    break;
                case R.id.logout:
                    listener.onLogoutClicked(this);
                    break;
            }
        }
    }

    protected void notifyLogoutLongClick() {
        if (null != listener) {
            listener.onLogoutLongClicked(this);
        }
    }

    public interface ProfileTabListener {
        void onCommunityGuidelinesClicked(ProfileTabButtonsView view);

        void onLogoutLongClicked(ProfileTabButtonsView view);

        void onLogoutClicked(ProfileTabButtonsView view);

        void onTermsClicked(ProfileTabButtonsView view);
    }
}
