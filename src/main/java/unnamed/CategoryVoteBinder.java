/*
 * Draws a CategoryVoteCollection's name, score and the user's current vote. Vote taps go to the
 * listener along with the holder and the item, and this class changes nothing itself. The buttons'
 * activated state is set only in bindTo, so it changes only when the row is bound again.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.caltevik.android.api.content.CategoryVote;
import com.caltevik.android.api.content.CategoryVoteCollection;

/**
 * One category row of the voting list: name, score and the up/down vote buttons.
 */
public class CategoryVoteBinder extends BaseItemBinder<CategoryVoteCollection> {

    public interface CategoryVoteListener {
        void onVoteClicked(ItemHolder voteItem, CategoryVoteCollection category, boolean upvote);
    }

    private final CategoryVoteListener listener;

    public CategoryVoteBinder(CategoryVoteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        holder.findView(R.id.upvote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound item is looked up when clicked, so it matches whatever the recycled
                // holder shows at that moment.
                listener.onVoteClicked(holder, getBoundItem(holder), true);
            }
        });
        holder.findView(R.id.downvote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVoteClicked(holder, getBoundItem(holder), false);
            }
        });
    }

    @Override
    public void bindTo(CategoryVoteCollection category, ItemHolder holder) {
        super.bindTo(category, holder);
        TextView name = holder.findTextView(R.id.content);
        TextView count = holder.findTextView(R.id.count);
        name.setText(category.getCategory().name);
        // The score is shown in plain decimal, so a score of 12 reads "12".
        count.setText(String.valueOf(category.score));
        int type = category.getUserVote().getType();
        // SCORE_UP activates the upvote button and SCORE_DOWN the downvote button. Any other vote
        // type leaves both off.
        holder.findView(R.id.upvote).setActivated(type == CategoryVote.SCORE_UP);
        holder.findView(R.id.downvote).setActivated(type == CategoryVote.SCORE_DOWN);
    }
}
