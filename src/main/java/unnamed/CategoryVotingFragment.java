/*
 * Fragment in which the user votes on categories. The votes list and the set of the user's own
 * votes come from saved state, from arguments, or start empty. Categories come from CategoryCache,
 * and its onResult hands groups, highlighted categories and votes to CategoryVoteAdapter.
 * onVoteClicked edits a vote and its score in place, re-sorts the adapter and reports copies of
 * both collections to the callback. The callback is the host activity when it implements
 * CategoryVotingCallback, or one set through setListener. Two buttons switch the adapter between
 * its tabs.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.CategoryVote;
import com.caltevik.android.api.content.CategoryVoteCollection;
import com.caltevik.android.api.content.CategoryVoteWeights;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CategoryVotingFragment extends ContentFragment implements CategoryVoteBinder.CategoryVoteListener, ValueLoader.ErrorCallback<CategoryData> {

    public interface CategoryVotingCallback {
        void onVotesChanged(List<CategoryVoteCollection> categoryVotes, Set<CategoryVote> uservotes);
    }

    private ArrayList<CategoryVoteCollection> votes;
    private Set<CategoryVote> myVotes;
    private CategoryVoteWeights voteWeights;
    private CategoryVotingCallback listener;
    private CategoryVoteAdapter adapter;
    private View primaryButton;
    private View secondaryButton;
    /**
     * Set by the first onResult that arrives while added; from then on onResume skips the reload.
     */
    private boolean loaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CategoryVotingCallback) {
            listener = (CategoryVotingCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * onAttach overwrites this when the host implements the callback, and onDetach clears it in
     * every case.
     */
    public void setListener(CategoryVotingCallback callback) {
        listener = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new CategoryVoteAdapter(this);
        if (savedInstanceState != null) {
            votes = savedInstanceState.getParcelableArrayList("PARAM_VOTE_SET");
            // This local shadows the field; the user's votes are restored into a set.
            ArrayList<CategoryVote> votes = savedInstanceState.getParcelableArrayList("PARAM_MY_VOTES");
            if (votes != null) {
                myVotes = new HashSet<>(votes);
            }
            voteWeights = savedInstanceState.getParcelable("PARAM_VOTE_WEIGHTS");
        } else if (getArguments() != null) {
            votes = getArguments().getParcelableArrayList("PARAM_VOTE_SET");
            myVotes = new HashSet<>();

            // The user's own votes are taken from every collection that carries one.
            for (CategoryVoteCollection collection : votes) {
                if (collection.hasUserVote()) {
                    myVotes.add(collection.getUserVote());
                }
            }

            voteWeights = getArguments().getParcelable("PARAM_VOTE_WEIGHTS");
        } else {
            votes = new ArrayList<>();
            myVotes = new HashSet<>();
        }
    }

    /**
     * Needs onCreate to have run, since it refills the existing list and set rather than replacing
     * them.
     */
    public void setVotes(Collection<CategoryVoteCollection> votes) {
        this.votes.clear();
        this.votes.addAll(votes);

        myVotes.clear();

        for (CategoryVoteCollection collection : votes) {
            if (collection.hasUserVote()) {
                myVotes.add(collection.getUserVote());
            }
        }

        // Reloads categories so onResult rebuilds the adapter with the new votes.
        CategoryCache.getInstance().load(false, this);
    }

    public void setVoteWeights(CategoryVoteWeights weights) {
        voteWeights = weights;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putParcelableArrayList("PARAM_VOTE_SET", votes);
            outState.putParcelableArrayList("PARAM_MY_VOTES", CollectionBundles.toArrayList(myVotes));
            outState.putParcelable("PARAM_VOTE_WEIGHTS", voteWeights);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            CategoryCache.getInstance().load(false, this);
        }
    }

    public CategoryVoteAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onResult(CategoryData data) {
        if (isAdded()) {
            loaded = true;
            // The votes are passed so the adapter can match them to categories by ID.
            getAdapter().setData(data.getGroups(), data.getCategories(), votes);
        }
    }

    @Override
    public void onError(Exception error) {
        // Errors are only logged; loaded stays false, so the next onResume tries again.
        Log.e("CategoryVotingFragment", "Failed to load categories", error);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories_familiar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView list = view.findViewById(R.id.list);

        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setItemAnimator(new AnimatorSettings());
        list.setHasFixedSize(true);
        list.setAdapter(adapter);

        primaryButton = view.findViewById(R.id.by_votes);
        secondaryButton = view.findViewById(R.id.by_alphabet);

        primaryButton.setActivated(true);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true selects the adapter's tab 0, the grouped list.
                getAdapter().setSortByScore(true);
                primaryButton.setActivated(true);
                secondaryButton.setActivated(false);
            }
        });
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAdapter().setSortByScore(false);
                primaryButton.setActivated(false);
                secondaryButton.setActivated(true);
            }
        });

        // Loads each time the view is created, whatever the loaded flag says.
        CategoryCache.getInstance().load(false, this);
    }

    @Override
    public void onVoteClicked(ItemHolder voteItem, CategoryVoteCollection category, boolean upvote) {
        CategoryVote vote = category.getUserVote();
        // Voting when a vote is already set clears it, otherwise the new vote is applied with its weight
        if (upvote) {
            // Example: an upvote with weight 2 on score 5 gives type 2, weight 2 and score 7, and
            // a second click restores 5 with weight 0. A down click on an upvoted entry only
            // clears it and does not switch it to a downvote.
            if (vote.getType() != 0) {
                vote.setType(0);
                category.score -= vote.getWeight();
                vote.setWeight(0);
            } else {
                vote.setType(2);
                vote.setWeight(voteWeights.getUpvoteWeight());
                category.score += vote.getWeight();
            }
        } else {
            if (vote.getType() != 0) {
                vote.setType(0);
                category.score -= vote.getWeight();
                vote.setWeight(0);
            } else {
                vote.setType(1);
                vote.setWeight(voteWeights.getDownvoteWeight());
                category.score += vote.getWeight();
            }
        }

        // A collection built fresh for an unvoted category joins the list on its first vote.
        if (!votes.contains(category)) {
            votes.add(category);
        }

        // Cleared votes stay in the set with type 0.
        myVotes.add(vote);
        // refresh re-sorts so voted rows move, and notifyDataSetChanged redraws them.
        getAdapter().refresh();
        getAdapter().notifyDataSetChanged();

        if (isAdded()) {
            notifyListener();
        }
    }

    protected void notifyListener() {
        if (listener != null) {
            // Copies are passed so the listener cannot change the fragment's own collections.
            List<CategoryVoteCollection> updatedVotes = new ArrayList<>(votes);
            Set<CategoryVote> updatedMyVotes = new HashSet<>(myVotes);
            listener.onVotesChanged(updatedVotes, updatedMyVotes);
        }
    }
}
