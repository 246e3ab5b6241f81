/*
 * Voting adapter with two tabs: tab 0 is a grouped list in which each group header precedes vote
 * entries for its categories, and tab 1 is a flat list of highlighted categories. setData joins
 * the category lists with the existing votes by category ID, giving unvoted categories an empty
 * vote entry, then sorts both sections. The flat list sorts by score descending, then by name. The
 * grouped list sorts by getPosition, which reads subTypes, the group-name order that buildItems
 * records. buildItems must therefore run before the grouped section is sorted.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.CategoryVoteCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CategoryVoteAdapter extends BindingAdapter {

    class VoteAdapter extends ListDataHolder {
        public VoteAdapter(RecyclerView.Adapter adapter) {
            super(R.layout.list_item_category_2);
        }

        @Override
        protected int compareItems(Object left, Object right) {
            CategoryVoteCollection leftItem = (CategoryVoteCollection) left;
            CategoryVoteCollection rightItem = (CategoryVoteCollection) right;
            if (leftItem.score != rightItem.score) {
                return rightItem.score - leftItem.score;
            } else {
                return leftItem.getCategory().name.compareTo(rightItem.getCategory().name);
            }
        }

        @Override
        protected int getItemIdAt(int position) {
            Object item = getItem(position);

            // Group headers are keyed by name hash and vote entries by category ID hash.
            if (item instanceof CategoryData.CategoryGroup) {
                return ((CategoryData.CategoryGroup) item).name.hashCode();
            } else {
                return ((CategoryVoteCollection) item).getCategoryID().hashCode();
            }
        }

        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            if (item instanceof CategoryData.CategoryGroup) {
                return R.layout.list_item_category_group;
            }

            return super.getItemViewType(position);
        }
    }

    /**
     * Orders by getPosition rank first; within one rank the group header leads, then entries
     * follow by score and name. Example: a voted entry (rank -1) sorts above group 0's header, and
     * group 1's header precedes its unvoted categories, which share rank 1.
     */
    class VoteSortedAdapter extends VoteAdapter {
        public VoteSortedAdapter(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        protected int compareItems(Object left, Object right) {
            int position1 = CategoryVoteAdapter.this.getPosition(left);
            int position2 = CategoryVoteAdapter.this.getPosition(right);

            if (position1 != position2) {
                return position1 - position2;
            } else if (left instanceof CategoryData.CategoryGroup) {
                return -1;
            } else if (right instanceof CategoryData.CategoryGroup) {
                return 1;
            } else {
                return super.compareItems((CategoryVoteCollection) left, (CategoryVoteCollection) right);
            }
        }
    }

    private final List<String> subTypes;
    private final ListDataHolder subTypeSection = new VoteSortedAdapter(this);
    private final ListDataHolder categorySection = new VoteAdapter(this);

    private final TabDataHolder layoutManager;

    public CategoryVoteAdapter(CategoryVoteBinder.CategoryVoteListener listener) {
        TabModel tabModel = new TabModel(2);
        layoutManager = new TabDataHolder(tabModel);
        layoutManager.putHolder(0, subTypeSection);
        layoutManager.putHolder(1, categorySection);

        setDataHolder(layoutManager);
        subTypes = new ArrayList<>();

        StrategyDataBinder dataBinder = new StrategyDataBinder();
        dataBinder.registerStrategy(R.layout.list_item_category_group, new TextResourceAdapter(R.id.content));
        dataBinder.registerStrategy(R.layout.list_item_category_2, new CategoryVoteBinder(listener));
        setDataBinder(dataBinder);
    }

    public void setData(List<CategoryData.CategoryGroup> groups, List<Category> highlighted,
                        Collection<CategoryVoteCollection> votes) {
        Map<String, CategoryVoteCollection> voteMap = indexByCategoryId(votes);
        subTypeSection.setItems(buildItems(groups, voteMap));
        categorySection.setItems(buildCategoryItems(highlighted, voteMap));
        refreshSections();
    }

    /**
     * A later collection with the same category ID replaces an earlier one.
     */
    private Map<String, CategoryVoteCollection> indexByCategoryId(Collection<CategoryVoteCollection> votes) {
        Map<String, CategoryVoteCollection> index = new HashMap<>();
        for (CategoryVoteCollection collection : votes) {
            index.put(collection.getCategoryID(), collection);
        }
        return index;
    }

    private List<CategoryVoteCollection> buildCategoryItems(List<Category> categories,
                                      Map<String, CategoryVoteCollection> voteMap) {
        List<CategoryVoteCollection> items = new ArrayList<>();

        for (Category category : categories) {
            CategoryVoteCollection vote = voteMap.get(category.getID());
            // Unvoted categories get a fresh collection so every row has a vote object; the new
            // entry is not added to voteMap.
            if (vote == null) {
                vote = new CategoryVoteCollection();
                vote.setCategory(category);
            }

            items.add(vote);
        }

        return items;
    }

    private List<Object> buildItems(List<CategoryData.CategoryGroup> groups,
                                    Map<String, CategoryVoteCollection> voteMap) {
        List<Object> items = new ArrayList<>();
        // Cleared and refilled in group order, so each name's index equals its group's position in
        // groups.
        subTypes.clear();

        for (CategoryData.CategoryGroup group : groups) {
            subTypes.add(group.name);
            items.add(group);
            items.addAll(buildCategoryItems(group.categories, voteMap));
        }

        return items;
    }

    private void refreshSections() {
        subTypeSection.sortItems();
        categorySection.sortItems();
    }

    /**
     * Re-sorts both sections after votes change in place; it does not notify the view.
     */
    public void refresh() {
        refreshSections();
    }

    // Voted categories sort first, the rest stay with their group
    private int getPosition(Object value) {
        String subType;
        if (value instanceof CategoryVoteCollection) {
            CategoryVoteCollection vote = (CategoryVoteCollection) value;
            if (vote.score > 0) {
                return -1;
            }

            subType = vote.getCategory().subType;
        } else {
            subType = ((CategoryData.CategoryGroup)value).name;
        }

        return subTypes.indexOf(subType);
    }

    public void setSortByScore(boolean filterByScore) {
        // true shows tab 0 (the grouped list with voted entries on top), false shows tab 1 (the
        // flat list).
        layoutManager.selectTab(filterByScore ? 0 : 1);
    }

}
