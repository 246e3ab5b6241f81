/*
 * Shows one descriptor's related descriptors. After base setup, it passes the descriptor from the
 * launch intent to the result fragment, which must be an ExpertiseResultFragment in this layout.
 */
package com.caltevik.android.screens.expertise;

import android.content.Intent;
import android.os.Bundle;

import com.caltevik.android.R;
import com.caltevik.android.api.content.DescriptorRelations;

public class ExpertiseResultActivity extends ExpertiseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // First creation only; after recreation the fragment restores its own descriptor from
        // saved state.
        if (savedInstanceState == null) {
            final Intent received = getIntent();
            final DescriptorRelations descriptor = received.getParcelableExtra("PARAM_CURRENT_DESCRIPTOR");
            ((ExpertiseResultFragment) resultFragment).showDescriptor(descriptor);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expertise;
    }
}
