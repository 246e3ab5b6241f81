/*
 * Shows the top-contributor fragment on a full-bleed screen whose header reacts as the app bar
 * collapses. From Lollipop on, the layout extends under a transparent status bar. On KitKat the
 * status bar is made translucent instead. An offset listener turns the app bar offset into a 0–1
 * progress that fades the title, shifts the background for parallax, and scales and fades the line
 * overlay.
 */
package com.caltevik.android.screens.topcontributors;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.appcompat.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.caltevik.android.R;
import com.caltevik.android.screens.ArgumentsActivity;

import androidx.fragment.app.Fragment;
import unnamed.TopContributorInfoFragment;

public class TopContributorInfoActivity extends ArgumentsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_top_contributor);

        final AppBarLayout appBar = (AppBarLayout) findViewById(R.id.app_bar);
        final View title = findViewById(R.id.title);
        final View background = findViewById(R.id.background);
        final View backgroundLines = findViewById(R.id.background_lines);

        // The listener is attached only when all four views exist in the layout; otherwise the
        // header stays static.
        if (appBar != null && title != null && background != null && backgroundLines != null) {
            appBar.a(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // verticalOffset is 0 when expanded and minus the range when collapsed, so
                    // progress runs from 0 to 1. For example, an offset of -150 with a range of
                    // 300 gives 0.5.
                    float progress = -verticalOffset / (float) appBarLayout.getTotalScrollRange();
                    // The title fades twice as fast as the collapse: 1 - 0.5*2 reaches 0 at
                    // progress 0.5, and the clamp holds it at 0 after that.
                    float titleAlpha = Math.max(0f, 1 - progress * 2);
                    title.setAlpha(titleAlpha);
                    // Pushes the background down by 0.75 of the scrolled distance, so it moves at
                    // a quarter of the scroll speed: an offset of -100 gives translationY 75.
                    background.setTranslationY(verticalOffset * -0.75f);
                    // The lines grow to 1.1x when fully collapsed.
                    float backgroundLinesScale = 1.0f + progress * 0.1f;
                    // Alpha stays clamped at 1 until progress 0.8, then falls linearly to 0 at 1.
                    // For example, 0.9 gives 0.1*5 = 0.5.
                    float backgroundLinesAlpha = Math.min(1f, (1 - progress) * 5);
                    backgroundLines.setScaleX(backgroundLinesScale);
                    backgroundLines.setScaleY(backgroundLinesScale);
                    backgroundLines.setAlpha(backgroundLinesAlpha);
                }
            });
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.c(false);
            actionBar.b(false);
            actionBar.a(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.top_contributor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_dismiss) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Fragment createFragment() {
        return new TopContributorInfoFragment();
    }
}
