/*
 * Hosts a PagingCategoryFragment and listens to it. When specialties are chosen, the list is
 * stored as this activity's OK result under PARAM_PAGING_SPECIALTIES for the launching screen to
 * read.
 */
package com.caltevik.android.ui.screens.upload;

import android.content.Intent;
import android.os.Bundle;

import com.caltevik.android.api.content.UploadOptions;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import java.util.ArrayList;

import unnamed.BaseFragment;
import unnamed.PagingCategoryFragment;

public class PagingCategoryActivity extends ArgumentsActivity implements PagingCategoryFragment.Listener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseFragment createFragment() {
        return new PagingCategoryFragment();
    }

    @Override
    public void onSpecialtiesSelected(ArrayList<UploadOptions.PagingOptionsItem> specialties) {
        // Setting the result does not close the activity, and a later call replaces the earlier
        // result intent.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("PARAM_PAGING_SPECIALTIES", specialties);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onPagingCancelled() {

    }
}
