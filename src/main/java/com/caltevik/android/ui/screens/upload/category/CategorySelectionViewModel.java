/*
 * Holds the state of the upload category selection screen as LiveData: the loaded category data,
 * the active tab, the chosen categories and whether posting is allowed. Every selection change
 * goes through one private list, and each change republishes that list and recomputes the
 * post-button flag. On posting, the selection is turned into upvote collections weighted from the
 * current user's profile. One analytics event is sent per category, followed by a submit event.
 */
package com.caltevik.android.ui.screens.upload.category;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.CategoryVote;
import com.caltevik.android.api.content.CategoryVoteCollection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.CategoriesHelper;
import unnamed.CategoryData;
import unnamed.Event;
import unnamed.ProfileManager;
import unnamed.ValueLoader;

public final class CategorySelectionViewModel extends ViewModel {
    private final MutableLiveData<Event<CategoryData>> dataLoaded;
    private final MutableLiveData<TabCategory> selectedTab;
    private final MutableLiveData<Boolean> postButtonEnabled;
    /**
     * The view model owns this backing list, and selectedCategories only ever publishes this same
     * instance, so observers see later mutations through it.
     */
    private final List<Category> selectedCategoryList;
    private final MutableLiveData<List<Category>> selectedCategories;
    /**
     * This is set only after a load returns, after which loadData no longer calls the helper.
     */
    private boolean hasDataLoaded;
    private final CategoriesHelper categoriesHelper;
    private final ProfileManager profile;
    private final AnalyticsTracker trackerProvider;

    /**
     * Defaults to false, so analytics report ImageCase unless setTextCase(true) is called before
     * posting.
     */
    private boolean textCase;

    public final MutableLiveData<Event<CategoryData>> getDataLoaded() {
        return dataLoaded;
    }

    public final MutableLiveData<TabCategory> getSelectedTab() {
        return selectedTab;
    }

    public final MutableLiveData<Boolean> isPostButtonEnabled() {
        return postButtonEnabled;
    }

    public final MutableLiveData<List<Category>> getSelectedCategories() {
        return selectedCategories;
    }

    public CategorySelectionViewModel(CategoriesHelper categoriesHelper, ProfileManager profile, AnalyticsTracker trackerProvider) {
        super();
        this.categoriesHelper = categoriesHelper;
        this.profile = profile;
        this.trackerProvider = trackerProvider;
        this.dataLoaded = new MutableLiveData<>();
        this.selectedTab = new MutableLiveData<>();
        this.postButtonEnabled = new MutableLiveData<>();
        this.selectedCategoryList = new ArrayList<>();
        this.selectedCategories = new MutableLiveData<>();
        // The screen starts with the empty backing list and the specialty tab. postButtonEnabled
        // has no value until the first selection change.
        this.selectedCategories.setValue(selectedCategoryList);
        this.selectedTab.setValue(TabCategory.SPECIALTY);
    }

    public final void setTextCase(boolean textCase) {
        this.textCase = textCase;
    }

    public final void loadData() {
        if (!hasDataLoaded) {
            categoriesHelper.load(false, new ValueLoader.Callback<CategoryData>() {
                @Override
                public final void onResult(CategoryData data) {
                    hasDataLoaded = true;
                    // postValue hands the result to observers on the main thread, whichever thread
                    // runs the callback.
                    CategorySelectionViewModel.this.getDataLoaded().postValue(new Event(data));
                }
            });
        }
    }

    /**
     * Replaces the whole selection. An empty list clears it and disables the post button.
     */
    public final void initializeSelectedCategories(List<? extends Category> newSelectedCategories) {
        selectedCategoryList.clear();
        selectedCategoryList.addAll(newSelectedCategories);
        notifySelectedCategoriesChanged();
    }

    public final void selectCategory(Category category) {
        // Duplicates are not rejected, so selecting the same category twice stores it twice and
        // later yields two votes.
        selectedCategoryList.add(category);
        notifySelectedCategoriesChanged();
    }

    public final void unselectCategory(Category category) {
        // Removes the first equal element. An absent category leaves the list unchanged, but
        // observers are still notified.
        selectedCategoryList.remove(category);
        notifySelectedCategoriesChanged();
    }

    public final void onAnatomyTabClicked() {
        this.selectedTab.setValue(TabCategory.ANATOMY);
    }

    public final void onSpecialtyTabClicked() {
        this.selectedTab.setValue(TabCategory.SPECIALTY);
    }

    public final void onPostCasePressed() {

        String caseType = textCase ? "TextCase" : "ImageCase";

        // Example: with textCase true and one anatomy plus one specialty category selected, three
        // events go out: AnatomyCategoryChosen, SpecialtyCategoryChosen, then UploadSubmitted,
        // each labeled TextCase.
        for (CategoryVoteCollection vote : this.getCategoryVoteCollection()) {

            Category category = vote.getCategory();
            String categoryType;

            // Any category that is not anatomy is reported as a specialty choice.
            if (category.isAnatomyCategory()) {
                categoryType = "AnatomyCategoryChosen";
            }
            else {
                categoryType = "SpecialtyCategoryChosen";
            }

            trackerProvider.trackEvent("ShareFlow", categoryType, caseType, Long.MIN_VALUE);
        }

        trackerProvider.trackEvent("ShareFlow", "UploadSubmitted", caseType, Long.MIN_VALUE);
    }

    /**
     * Builds one upvote collection per selected category, in selection order, and returns an empty
     * list when nothing is selected. The weight is read from the current user's profile for every
     * vote, so the profile needs a user at call time.
     */
    public final List<CategoryVoteCollection> getCategoryVoteCollection() {
        List<Category> categories = this.selectedCategoryList;
        List<CategoryVoteCollection> voteCollections = new ArrayList<>(categories.size());
        Iterator<Category> iterator = categories.iterator();

        while(iterator.hasNext()) {
            Category category = iterator.next();
            CategoryVote vote = new CategoryVote();
            String categoryId = category.getID();
            vote.setCategory(categoryId);
            vote.setType(CategoryVote.SCORE_UP);
            vote.setWeight(profile.getUser().getUploadCategoryVoteWeights().getUpvoteWeight());
            CategoryVoteCollection voteCollection = new CategoryVoteCollection();
            voteCollection.setUserVote(vote);
            voteCollection.setCategory(category);
            voteCollections.add(voteCollection);
        }

        return voteCollections;
    }

    private final void notifySelectedCategoriesChanged() {
        this.selectedCategories.setValue(selectedCategoryList);
        // The post button is enabled exactly when at least one category is selected.
        this.postButtonEnabled.setValue(!this.selectedCategoryList.isEmpty());
    }

    public static enum TabCategory {

        ANATOMY,
        SPECIALTY;

        private TabCategory() {
        }
    }
}
