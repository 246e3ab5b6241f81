/*
 * Keeps the category vote collections and the user's own votes, loads categories into a recycler
 * adapter, and toggles up and down votes in place. State comes from saved instance state first,
 * then from fragment arguments, and is empty otherwise. Each change is reported to a callback,
 * which is the host activity when it implements the interface or one set through setCallback.
 * Results of category loads arrive in onCategoriesLoaded, which passes the sections together with
 * the current collections to the adapter.
 */
package com.caltevik.android.screens.categories;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.CategoryVote;
import com.caltevik.android.api.content.CategoryVoteCollection;
import com.caltevik.android.api.content.CategoryVoteWeights;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.CategoriesListener;
import unnamed.CategoriesProvider;
import unnamed.CategorySection;
import unnamed.CategoryVotingAdapter;
import unnamed.CategoryVotingCallback;
import unnamed.CollectionUtils;
import unnamed.PrimaryClickListener;
import unnamed.SecondaryClickListener;
import unnamed.VoteClickListener;
import unnamed.VoteItemAnimator;
import unnamed.VoteViewHolder;

public class CategoryVotingFragment extends Fragment implements CategoriesListener, VoteClickListener
{
	/**
	 * An ArrayList, because it is saved and restored as a parcelable array list.
	 */
	private ArrayList<CategoryVoteCollection> voteCollections;
	private Set<CategoryVote> myVotes;
	private CategoryVoteWeights voteWeights;

	private RecyclerView recyclerView;
	private View primaryButton;
	private View secondaryButton;

	private CategoryVotingCallback callback;

	/**
	 * Both static accessors return null until onViewCreated has found the buttons.
	 */
	public static View getPrimaryButton(CategoryVotingFragment fragment)
	{
		return fragment.primaryButton;
	}

	public static View getSecondaryButton(CategoryVotingFragment fragment)
	{
		return fragment.secondaryButton;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// If the activity does not implement the callback, any callback given earlier through
		// setCallback is kept.
		if (activity instanceof CategoryVotingCallback)
		{
			callback = (CategoryVotingCallback) activity;
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		// Cleared so that no vote changes are reported to a detached host.
		callback = null;
	}

	public void setCallback(CategoryVotingCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Saved state takes priority over arguments, so votes changed after creation survive
		// recreation.
		if (savedInstanceState != null)
		{
			voteCollections = savedInstanceState.getParcelableArrayList("PARAM_VOTE_SET");

			ArrayList<CategoryVote> myVotesList = savedInstanceState.getParcelableArrayList(
					"PARAM_MY_VOTES");
			myVotes = new HashSet<CategoryVote>(myVotesList);

			voteWeights = savedInstanceState.getParcelable(
					"PARAM_VOTE_WEIGHTS");
		}
		else if (getArguments() != null)
		{
			voteCollections = getArguments().getParcelableArrayList("PARAM_VOTE_SET");

			myVotes = new HashSet<CategoryVote>();

			// Arguments carry no separate vote set, so the user's votes are gathered from each
			// collection.
			for (CategoryVoteCollection voteCollection : voteCollections)
			{
				if (voteCollection.hasUserVote())
				{
					myVotes.add(voteCollection.getUserVote());
				}
			}

			voteWeights = getArguments().getParcelable(
					"PARAM_VOTE_WEIGHTS");
		}
		else
		{
			// voteWeights stays null on this path, so setVoteWeights must be called before onVote
			// runs.
			voteCollections = new ArrayList<>();
			myVotes = new HashSet<>();
		}

		// onAttach runs before onCreate, so the host activity callback already receives this
		// initial state.
		notifyCallback();
	}

	/**
	 * Refills the existing list and vote set in place, then reloads categories. The adapter gets
	 * the new collections only when onCategoriesLoaded runs. The callback is not notified here.
	 */
	public void replaceVoteCollections(Collection<CategoryVoteCollection> voteCollections)
	{
		this.voteCollections.clear();
		this.voteCollections.addAll(voteCollections);

		myVotes.clear();

		for (CategoryVoteCollection voteCollection : voteCollections)
		{
			if (voteCollection.hasUserVote())
			{
				myVotes.add(voteCollection.getUserVote());
			}
		}

		CategoriesProvider categoriesProvider = CategoriesProvider.get(getActivity());

		categoriesProvider.load(false, CategoryVotingFragment.this);
	}

	public void setVoteWeights(CategoryVoteWeights voteWeights)
	{
		this.voteWeights = voteWeights;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (outState != null)
		{
			outState.putParcelableArrayList("PARAM_VOTE_SET", voteCollections);
			outState.putParcelableArrayList("PARAM_MY_VOTES", CollectionUtils.toArrayList(myVotes));
			outState.putParcelable("PARAM_VOTE_WEIGHTS", voteWeights);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	public CategoryVotingAdapter getAdapter()
	{
		// Null before onViewCreated; otherwise it is the adapter installed there.
		return recyclerView != null ? (CategoryVotingAdapter) recyclerView.getAdapter() : null;
	}

	@Override
	public void onCategoriesLoaded(List<CategorySection> vicinity, List<Category> landmarks,
			Map<String, Category> map)
	{
		// Skips load results that arrive after the fragment has been detached.
		if (isAdded())
		{
			getAdapter().setData(vicinity, landmarks, voteCollections);
		}
	}

	@Override
	public void onCategoriesError(Exception e)
	{

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.category_voting_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Setup the layout manager
		recyclerView = (RecyclerView) view.findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setItemAnimator(new VoteItemAnimator());
		recyclerView.setHasFixedSize(true);

		// Create the adapter and set it up.
		CategoryVotingAdapter adapter = new CategoryVotingAdapter(this);
		recyclerView.setAdapter(adapter);

		primaryButton = view.findViewById(R.id.primary);
		secondaryButton = view.findViewById(R.id.secondary);

		primaryButton.setActivated(true);

		primaryButton.setOnClickListener(new PrimaryClickListener(this));
		secondaryButton.setOnClickListener(new SecondaryClickListener(this));

		// Starts the first category load; the adapter gets its data when onCategoriesLoaded is
		// called.
		CategoriesProvider categoriesProvider = CategoriesProvider.get(getActivity());

		categoriesProvider.load(false, CategoryVotingFragment.this);
	}

	@Override
	public void onVote(VoteViewHolder holder, CategoryVoteCollection voteCollection,
			boolean isUpvote)
	{
		// Used without a hasUserVote check, so every collection passed in must supply a vote
		// object.
		CategoryVote vote = voteCollection.getUserVote();

		// Vote types: 0 = none, 1 = down, 2 = up
		if (isUpvote)
		{
			// Either button removes an existing vote, even the opposite kind. For example, with an
			// up weight of 2 and a score of 10, pressing up makes it 12, and pressing down
			// afterwards returns it to 10 with no vote.
			if (vote.type != 0)
			{
				vote.type = 0;
				voteCollection.score -= vote.weight;
				vote.weight = 0;
			}
			else
			{
				vote.type = 2;
				vote.weight = voteWeights.upvoteWeight;
				voteCollection.score += vote.weight;
			}
		}
		else
		{
			if (vote.type != 0)
			{
				vote.type = 0;
				voteCollection.score -= vote.weight;
				vote.weight = 0;
			}
			else
			{
				vote.type = 1;
				vote.weight = voteWeights.downvoteWeight;
				// The down weight is added rather than subtracted, so its sign decides which way
				// the score moves.
				voteCollection.score += vote.weight;
			}
		}

		if (!voteCollections.contains(voteCollection))
		{
			voteCollections.add(voteCollection);
		}

		myVotes.add(vote);

		// Sorted before the refresh so the new scores reorder the list.
		getAdapter().sortItems();
		getAdapter().refresh();

		if (isAdded())
		{
			notifyCallback();
		}
	}

	protected void notifyCallback()
	{
		if (callback != null)
		{
			// Passes the live list and set themselves, not copies.
			callback.onVotesChanged(voteCollections, myVotes);
		}
	}
}
