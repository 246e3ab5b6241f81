/*
 * Hosts a category feed fragment under a banner with a subscribe toggle, letting the user follow
 * or unfollow the category. The title comes from the intent's category at creation. It is
 * refreshed when the fragment reports the loaded category through onCategoryLoaded, which also
 * wires the toggle's listeners. toggleFollow flips the category's state before the request and
 * restores it on error. The category's doingFollow flag is shared by the click handler, the touch
 * handler and the request callback, so only one follow request runs per category at a time.
 */
package com.caltevik.android.screens.categories;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Category;
import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.ApiCallback;
import unnamed.CategoryFeedFragment;
import unnamed.FollowHelper;
import unnamed.FollowStore;
import unnamed.InviteRepository;
import unnamed.SubscribeUtils;
import android.support.v4.app.Fragment;

public class CategoryFeedActivity extends ArgumentsActivity implements CategoryFeedFragment.Listener {

	private View bannerView;
	private TextView subscribeButton;
	private TextView subscribeLabel;

	/**
	 * Returns the same fragment as getPresenter, cast from the parent's stored main fragment.
	 */
	@Override public Fragment getMainFragment() {
		return getPresenter();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Category category = getIntent().getParcelableExtra("PARAM_CATEGORY");
		if(category != null) {
			setTitle(category.name);
		}

		// The toggle and label are looked up once here; onCategoryLoaded does nothing while either
		// is null.
		this.bannerView = findViewById(R.id.banner);
		this.subscribeButton = (TextView) findViewById(R.id.subscribe_category);
		this.subscribeLabel = (TextView) findViewById(R.id.subscribe_label);

		// Only the two label strings are configured here; the actual following state is applied
		// later by updateSubscribeState.
		SubscribeUtils.setupToggle(this.subscribeButton, R.string.category_unsubscribe, R.string.category_subscribe);
	}

	@Override protected int getContentLayoutId() {
		return R.layout.activity_category_feed;
	}

	@Override protected Fragment createMainFragment() {
		return new CategoryFeedFragment();
	}

	@Override public void onCategoryLoaded(final Category category) {
		if(this.subscribeButton != null && this.subscribeLabel != null) {
			if(category != null) {
				setTitle(category.name);
				this.updateSubscribeState(this.subscribeButton, this.subscribeLabel, category.isFollowing());

				// Listeners are attached only when the category has a link for the next action,
				// e.g. a followed category needs an "unfollow" href; otherwise the toggle shows
				// state but gets no new handlers.
				if(!TextUtils.isEmpty(category.getHref(category.isFollowing() ? "unfollow" : "follow"))) {
					this.subscribeButton.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View v) {
							if(!category.doingFollow) {
								toggleFollow(category, category.isFollowing());
							}
						}
					});
					// swallow touches while a follow request is running
					this.subscribeButton.setOnTouchListener(new View.OnTouchListener() {
						@Override public boolean onTouch(View v, MotionEvent event) {
							// Returning true consumes the touch, so the click listener cannot fire
							// while a request is in flight.
							return category.doingFollow;
						}
					});
				}
			} else {
				// A null category detaches both listeners so stale handlers cannot act on an old
				// category.
				this.subscribeButton.setOnClickListener(null);
				this.subscribeButton.setOnTouchListener(null);
			}
		}
	}

	/**
	 * The same flag picks both the toggle text and the header label, keeping them in step.
	 */
	private void updateSubscribeState(TextView subscribeButton, TextView subscribeLabel, boolean following) {
		SubscribeUtils.setToggled(subscribeButton, following, following ? R.string.category_unsubscribe : R.string.category_subscribe);
		subscribeLabel.setText(following ? R.string.category_header_subscribing_text : R.string.category_header_subscribe_text);
	}

	public CategoryFeedFragment getPresenter() {
		return (CategoryFeedFragment)super.getMainFragment();
	}

	/**
	 * wasFollowing is the state before the tap. It selects the link for the action: true picks
	 * "unfollow", and the category becomes not-following at once.
	 */
	public void toggleFollow(final Category category, final boolean wasFollowing) {
		if(category.doingFollow) {
			return;
		}

		// update the state optimistically, roll back on error
		category.setFollowing(!wasFollowing);
		// Set before the request so both UI handlers and a repeat call of this method ignore
		// further taps.
		category.doingFollow = true;
		this.updateSubscribeState(this.subscribeButton, this.subscribeLabel, category.isFollowing());

		String followUrl = category.getHref(wasFollowing ? "unfollow" : "follow");
		InviteRepository.getInstance(this).submitFollow(followUrl, category.getID(), "categories", new ApiCallback.Callback<Void>() {
			@Override public void onSuccess(Void result) {
				// The UI already shows the new state, so success only records it in the store and
				// notifies FollowHelper; !wasFollowing equals the optimistic value.
				FollowStore.getInstance(CategoryFeedActivity.this).setFollowing(category.getID(), category.isFollowing());
				category.doingFollow = false;

				FollowHelper.onFollowChanged(CategoryFeedActivity.this, category.getID(), !wasFollowing);
			}

			@Override public void onError(Exception e) {
				// Restores the pre-tap state and redraws the toggle and label to match.
				category.setFollowing(wasFollowing);
				category.doingFollow = false;
				updateSubscribeState(subscribeButton, subscribeLabel, category.isFollowing());
			}
		});
	}
}
