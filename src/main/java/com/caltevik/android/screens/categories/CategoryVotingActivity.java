/*
 * Shows a category voting fragment under a fixed title. Whenever the fragment reports changed
 * votes, the activity stores them as its OK result, together with the launching intent's extras.
 */
package com.caltevik.android.screens.categories;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.caltevik.android.R;
import com.caltevik.android.api.content.CategoryVote;
import com.caltevik.android.api.content.CategoryVoteCollection;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.CategoryVotingFragment;

public class CategoryVotingActivity extends ArgumentsActivity implements CategoryVotingFragment.CategoryVotingCallback {

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// setElevation exists only from API 21, so older devices keep the layout's flat root.
			findViewById(R.id.root).setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
		}

		setTitle(R.string.categorize_this);
	}

	@Override public Fragment createFragment() {
		return new CategoryVotingFragment();
	}

	@Override public void onVotesChanged(List<CategoryVoteCollection> categoryVotes, Set<CategoryVote> myVotes) {
		Intent result = new Intent();
		// The result carries every launch extra alongside the two vote lists.
		result.putExtras(getIntent());
		// putParcelableArrayListExtra needs an ArrayList, so the list and the set are copied into
		// one. The result is replaced on every change without finishing, so the caller receives
		// whatever was set last.
		result.putParcelableArrayListExtra("RESULT_VOTE_SET", new ArrayList<>(categoryVotes));
		result.putParcelableArrayListExtra("RESULT_MY_VOTES", new ArrayList<>(myVotes));
		setResult(Activity.RESULT_OK, result);
	}

}
