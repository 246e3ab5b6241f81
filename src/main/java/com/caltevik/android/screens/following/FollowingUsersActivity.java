/*
 * Lists follow recommendations in a recycler view and lets the user select users, then follow all
 * of them from the Continue menu item. FollowingUsersPresenter acts as the recycler adapter and
 * keeps the set of selected user IDs. RecommendationsCallback and FollowSelectedCallback receive
 * this activity, and the public static accessors expose its private adapter, recommendations,
 * loading flag and empty view. The Continue item stays disabled while loading is true.
 */
package com.caltevik.android.screens.following;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.caltevik.android.R;
import com.caltevik.android.api.content.FollowRecommendations;
import com.caltevik.android.api.content.User;
import com.caltevik.android.screens.BaseRecyclerActivity;

import java.util.Set;

import unnamed.UserApi;
import unnamed.ImageLoader;
import unnamed.FollowingUsersAdapter;
import unnamed.FollowSelectedCallback;
import unnamed.RecommendationsCallback;
import unnamed.FollowingUsersPresenter;
import unnamed.UserFollowListener;
import unnamed.UserViewHolder;
import unnamed.CollectionUtils;
import unnamed.EmptyStateView;
import unnamed.RecyclerAdapter;

public class FollowingUsersActivity extends BaseRecyclerActivity implements UserFollowListener {
	/**
	 * This is a separate object from the presenter that serves as the recycler adapter. Outside
	 * code reaches it only through getFollowingUsersAdapter.
	 */
	private FollowingUsersAdapter adapter;
	private FollowRecommendations recommendations;
	private EmptyStateView emptyView;
	/**
	 * Set to true by followSelected and changed through setLoading. onPrepareOptionsMenu reads it
	 * to enable or disable Continue.
	 */
	private boolean loading;

	@Override
	public RecyclerAdapter getAdapter() {
		// Returns the presenter installed in onCreate, not the adapter field.
		return getPresenter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new FollowingUsersAdapter(this);
		emptyView = new EmptyStateView(this);
		ImageLoader imageLoader = new ImageLoader(this);
		// Caps the size of images loaded for the list at 200.
		imageLoader.setMaxSize(200);
		FollowingUsersPresenter presenter = new FollowingUsersPresenter(this, imageLoader);
		setAdapter(presenter);
		presenter.setEmptyState(getString(R.string.error_no_recommendations),
			R.drawable.ic_interest, getString(R.string.button_no_recommendations));

		if (savedInstanceState != null) {
			// Saved selections are restored only when recommendations also come back from the
			// saved state. Otherwise they are dropped and the list is fetched again below.
			recommendations = savedInstanceState.getParcelable(TAG_RECOMMENDATIONS);
			if (recommendations != null) {
				for (String selected : savedInstanceState.getStringArrayList(TAG_SELECTED_USERS)) {
					getPresenter().select(selected);
				}
			}
		}

		// Reached on a fresh start, or when no recommendations were restored.
		if (recommendations == null) {
			loadRecommendations();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_following_users, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
			case R.id.following_continue:
				followSelected();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem menuItem = menu.findItem(R.id.following_continue);
		// Keeps Continue disabled while a follow request is in flight, so it cannot be sent twice.
		menuItem.setEnabled(!loading);
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The selected set is converted to an ArrayList because Bundle stores string lists, not
		// sets.
		outState.putStringArrayList(TAG_SELECTED_USERS,
			CollectionUtils.toArrayList(getPresenter().getSelected()));
	}

	@Override
	public void onFollowChanged(UserViewHolder holder, User user, boolean isFollowingUser) {
		if (isFollowingUser) {
			getPresenter().deselect(user.getID());
		} else {
			getPresenter().select(user.getID());
		}
	}

	public FollowingUsersPresenter getPresenter() {
		// The cast holds because onCreate installs a FollowingUsersPresenter through setAdapter.
		return (FollowingUsersPresenter) super.getAdapter();
	}
	private void loadRecommendations() {
		UserApi.getInstance(FollowingUsersActivity.this).fetchRecommendations(
			new RecommendationsCallback(FollowingUsersActivity.this));
	}
	private void followSelected() {
		// The flag is set and the menu invalidated before the request starts, so
		// onPrepareOptionsMenu disables Continue.
		loading = true;
		invalidateOptionsMenu();
		// The same set goes to both followUsers and the callback.
		Set<String> selected = getPresenter().getSelected();
		UserApi.getInstance(FollowingUsersActivity.this).followUsers(
			null, selected, null, true, new FollowSelectedCallback(FollowingUsersActivity.this, selected));
	}

	private static final String TAG_RECOMMENDATIONS = "PARAM_RECOMMENDATIONS";
	private static final String TAG_SELECTED_USERS = "PARAM_SELECTED_USERS";

	/**
	 * These static accessors give callback classes access to the activity's private state.
	 */
	public static FollowingUsersAdapter getFollowingUsersAdapter(FollowingUsersActivity activity) {
		return activity.adapter;
	}

	/**
	 * Stores the recommendations on the activity and returns the same value.
	 */
	public static FollowRecommendations setRecommendations(FollowingUsersActivity activity,
															FollowRecommendations recommendations) {
		activity.recommendations = recommendations;
		return recommendations;
	}

	public static boolean setLoading(FollowingUsersActivity activity, boolean loading) {
		activity.loading = loading;
		return loading;
	}

	public static EmptyStateView getEmptyView(FollowingUsersActivity activity) {
		return activity.emptyView;
	}
}
