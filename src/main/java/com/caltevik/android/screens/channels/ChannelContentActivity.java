/*
 * Shows a channel's content by placing a ChannelContentFragment, tagged "main", in the window
 * content area, with a copy of the launching intent's extras as its arguments.
 */
package com.caltevik.android.screens.channels;

import android.os.Bundle;

import com.caltevik.android.screens.BaseActivity;

import unnamed.ChannelContentFragment;
import unnamed.FragmentEdit;

public class ChannelContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the tagged fragment, so a new one is
        // added only when none exists.
        if (fragmentManager().findFragmentByTag("main") == null) {
            FragmentEdit tx = fragmentManager().beginEdit();
            ChannelContentFragment fragment = new ChannelContentFragment();
            Bundle args = new Bundle();
            args.putAll(getIntent().getExtras());
            fragment.setArguments(args);
            tx.replace(android.R.id.content, fragment, "main");
            tx.commit();
        }
    }
}
