/*
 * Category screen: ArgumentsActivity hosts the BrowseFragment2 returned by createFragment, and
 * onCreate titles the screen from the intent's category.
 */
package com.caltevik.android.ui.screens.categories;

import android.os.Bundle;

import com.caltevik.android.api.content.Category;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.BrowseFragment2;
import unnamed.ContentFragment;

/**
 * Hosts the browse fragment for the category passed in the intent.
 */
public class CategoryFeedActivity extends ArgumentsActivity implements BrowseFragment2.BrowseListener {
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Category category = getIntent().getParcelableExtra("PARAM_CATEGORY");
        // Without a PARAM_CATEGORY extra, the default title is kept.
        if (category != null) setTitle(category.name);
    }

    @Override public ContentFragment createFragment() {
        return new BrowseFragment2();
    }

    /**
     * Category selections from the browse fragment are not acted on here.
     */
    @Override public void onCategorySelected(Category category) {
    }
}
