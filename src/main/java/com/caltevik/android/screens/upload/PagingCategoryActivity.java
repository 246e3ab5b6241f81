/*
 * Hosts the paging category fragment and sends the chosen specialties back to the caller as a
 * parcelable list under "PARAM_PAGING_SPECIALTIES" with RESULT_OK.
 */
package com.caltevik.android.screens.upload;

import android.content.Intent;
import android.os.Bundle;

import com.caltevik.android.api.content.UploadOptions;
import com.caltevik.android.screens.ArgumentsActivity;

import java.util.ArrayList;

import android.support.v4.app.Fragment;
import unnamed.PagingCategoryFragment;

public class PagingCategoryActivity extends ArgumentsActivity implements PagingCategoryFragment.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected Fragment createFragment() {
        return new PagingCategoryFragment();
    }

    @Override
    public void onSelectionDone() {

    }

    @Override
    public void onPagingSpecialtiesSelected(ArrayList<UploadOptions.PagingOptionsItem> pagingOptionsItems) {
        Intent i = new Intent();
        i.putParcelableArrayListExtra("PARAM_PAGING_SPECIALTIES", pagingOptionsItems);
        setResult(RESULT_OK, i);
    }
}
