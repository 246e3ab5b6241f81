/*
 * Shows expert search results, titled with the descriptor name passed in PARAM_DESCRIPTOR_NAME.
 */
package com.caltevik.android.ui.screens.expertise;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.ExpertSearchFragment;

public class ExpertSearchActivity extends ArgumentsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title is set before the base onCreate runs; a missing extra gives a null title.
        setTitle(getIntent().getStringExtra("PARAM_DESCRIPTOR_NAME"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment createFragment() {
        return new ExpertSearchFragment();
    }
}
