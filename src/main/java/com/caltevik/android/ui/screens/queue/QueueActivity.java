/*
 * Pages through a list of queued content items fetched from ApiHelper, with one CaseDetailFragment
 * per item, on top of the slide and fragment handling of SlideshowActivity. loadItems replaces the
 * list and calls refreshItems, which picks a slide; each page change then reaches onPageSelected,
 * which restyles the toolbar and status bar through updateHeader for the shown item. A sponsored
 * flag is kept across recreation, toggled from a dialog and sent with each request, and changing
 * it reloads the list. Detail fragments report back through DetailListener, and items that leave
 * the queue are dropped from both the list and the fragment manager.
 */
package com.caltevik.android.ui.screens.queue;

import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.caltevik.android.R;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.ImageItem;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.ApiHelper;
import unnamed.ApiRequest;
import unnamed.AuthorQueueFragment;
import unnamed.CaseDetailFragment;

public class QueueActivity extends SlideshowActivity implements CaseDetailFragment.DetailListener
{
    /**
     * Backs getItemId, createItemFragment and getItemCount, so slide positions index into it; each
     * successful load replaces its contents in place.
     */
    private ArrayList<ContentItem> items;
    private View previousButton;
    private View nextButton;
    private ViewGroup container;
    /**
     * Replaced by a freshly inflated view in updateHeader, so the field tracks the view currently
     * in the container.
     */
    private View infoBar;
    private TextView sponsorText;
    private TextView pageCounter;
    /**
     * Sponsored mode flag; it is restored from saved state, sent with each load and flipped by the
     * sponsored dialog.
     */
    private boolean sponsored;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_queue_screenshot;
    }

    @Override
    protected Fragment currentFragment() {
        return getQueueFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run first, because the base class sets the content view there and every
        // findViewById below depends on it.
        super.onCreate(savedInstanceState);

        container = findViewById(R.id.root);

        // The flag is restored before the sponsor text visibility and the first load below, since
        // both read it.
        if (savedInstanceState != null) {
            sponsored = savedInstanceState.getBoolean("PARAM_SPONSORED_MODE");
        }

        // Created before updateControls, which reads items.size() through getItemCount. On a fresh
        // start the counter then shows 0/0, because the index is -1 and the list is empty.
        items = new ArrayList<>();
        previousButton = findViewById(R.id.previous);
        nextButton = findViewById(R.id.next);
        pageCounter = findViewById(R.id.counter);

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevious();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });

        infoBar = findViewById(R.id.info_bar);
        sponsorText = findViewById(R.id.sponsored);
        // Without LinkMovementMethod the ClickableSpan below would not receive taps.
        sponsorText.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        spannableBuilder.append(getString(R.string.sponsored_prefix)).append(" ");
        // start and end bracket only the appended sponsored string, so the prefix text stays
        // unclickable.
        int start = spannableBuilder.length();
        spannableBuilder.append(getString(R.string.sponsored));
        int end = spannableBuilder.length();

        spannableBuilder.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        showSponsoredDialog();
                    }

                    // Overriding without calling super sets only the underline, so the link keeps
                    // the normal text color instead of the link color.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(true);
                    }
                },
                start,
                end,
                0);

        sponsorText.setText(spannableBuilder);
        sponsorText.setVisibility(sponsored ? View.VISIBLE : View.GONE);

        // Sets the button states and the counter before any data arrives.
        updateControls();

        loadItems();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("PARAM_SPONSORED_MODE", sponsored);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_queue, menu);

        MenuItem infoItem = menu.findItem(R.id.action_info);
        Drawable icon = infoItem.getIcon();
        if (icon != null) {
            // The color comes from the info bar's context, whose theme may be the inverse one
            // applied in updateHeader.
            TypedArray typedArray = infoBar.getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.colorControlNormal});
            int iconColor = typedArray.getColor(0, 0);
            // mutate() gives this icon its own state, so the color filter does not spread to other
            // users of the same drawable resource.
            icon.mutate();
            icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            typedArray.recycle();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_info) {
            showSponsoredDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The message depends on the current mode. Only the positive button flips the flag, then shows
     * or hides the sponsor text and reloads.
     */
    private void showSponsoredDialog() {
        new AlertDialog.Builder(this)
                .setMessage(sponsored ? R.string.queue_sponsored_off_dialog : R.string.queue_sponsored_on_dialog)
                .setPositiveButton(R.string.yes_, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sponsored = !sponsored;
                        updateSponsoredView();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void updateSponsoredView() {
        sponsorText.setVisibility(sponsored ? View.VISIBLE : View.GONE);
        loadItems();
    }

    @Override
    protected String getItemId(int position) {
        return items.get(position).getID();
    }

    @Override
    protected Fragment createItemFragment(int position) {
        Bundle arguments = new Bundle();

        CaseDetailFragment fragment = new AuthorQueueFragment();
        ContentItem item = items.get(position);
        arguments.putString("PARAM_ITEM_ID", item.getID());
        arguments.putInt("PARAM_IMAGE_TYPE", item.getImageType());
        arguments.putParcelable("PARAM_QUEUE_STATS", item.getAuthorStats());

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getItemCount() {
        return items.size();
    }

    @Override
    protected void onPageSelected() {
        super.onPageSelected();

        if (getItemCount() > 0) {
            ContentItem loadedContent = getQueueFragment().getContentItem();

            ContentItem item;
            if (loadedContent != null) {
                item = loadedContent;
            } else {
                item = items.get(getCurrentIndex());
            }

            updateHeader(item.isPagingCase(), item.isOpenPagingCase(), item.getHeaderText());
        }
        else if (!sponsored) {
            finish();
        }
    }

    @Override
    protected void updateControls() {
        super.updateControls();

        int total = getItemCount();
        previousButton.setEnabled(total > 1);
        nextButton.setEnabled(total > 1);
        pageCounter.setText(String.format(Locale.getDefault(),"%d/%d", getCurrentIndex() + 1, total));
    }

    protected CaseDetailFragment getQueueFragment() {
        return (CaseDetailFragment) super.currentFragment();
    }

    /**
     * The request sends 0, 200 and the sponsored flag. On success the list is replaced in place,
     * and refreshItems keeps the current item if it is still present. On failure the exception
     * text is shown in a toast and the old list stays.
     */
    protected void loadItems() {
        ApiHelper.Companion.getInstance().getSponsoredImages(0, 200, sponsored, new ApiRequest.ApiCallback<List<ImageItem>>() {

            @Override
            public void onSuccess(List<ImageItem> result) {
                items.clear();
                items.addAll(result);
                refreshItems();
            }

            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(QueueActivity.this, exception.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCaseLoaded(ContentItem item) {

        if (!item.isQueued()) {
            removeItem(item.getID());
            return;
        }

        String itemId = getCurrentId();
        if (TextUtils.equals(item.getID(), itemId)) {
            updateHeader(item.isPagingCase(), item.isOpenPagingCase(), item.getHeaderText());
        }
    }

    @Override
    public void onCommentAdded(String itemId, String comment, boolean stickyComment) {
        //no-op
    }

    @Override
    public void onCaseRemoved(String itemId) {
        removeItem(itemId);
    }

    /**
     * Drops every list entry with this id, duplicates included, before removeFragment runs,
     * because removeFragment reads the reduced getItemCount to choose the next slide.
     */
    private void removeItem(String itemId) {
        Iterator<ContentItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            ContentItem item = iterator.next();
            if (TextUtils.equals(item.getID(), itemId)) {
                iterator.remove();
            }
        }

        removeFragment(itemId);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer in the current detail fragment and leaves the screen
        // only when no drawer is open; the null check covers the time before any slide is shown.
        CaseDetailFragment detailFragment = getQueueFragment();
        if (detailFragment != null && detailFragment.isDrawerOpen()) {
            detailFragment.closeDrawer();
        }
        else {
            super.onBackPressed();
        }
    }

    protected void updateHeader(boolean isPagingCase, boolean isOpenPagingCase, String headerText) {

        // Open paging cases use the inverse theme, and the wrapped context carries that theme into
        // the status bar color and the re-inflated toolbar below.
        ContextThemeWrapper wrappedContext = new ContextThemeWrapper(this, isOpenPagingCase ? R.style.AppTheme_Inverse_NoActionBar : R.style.AppTheme_NoActionBar);
        // On API 23 and later, the light status bar flag is cleared for open paging cases and set
        // otherwise, starting from the container's current flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isOpenPagingCase) {
                getWindow().getDecorView().setSystemUiVisibility(container.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            else {
                getWindow().getDecorView().setSystemUiVisibility(container.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // setStatusBarColor exists from API 21 on. The color is the theme's colorPrimaryDark, read
        // from the wrapped context so that it follows the chosen theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedArray typedArray = wrappedContext.obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.colorPrimaryDark});
            int statusBarColor = typedArray.getColor(0, 0);
            typedArray.recycle();

            getWindow().setStatusBarColor(statusBarColor);
        }

        // Theme attributes are resolved at inflation, so the info bar is rebuilt from the themed
        // context rather than restyled; index 0 puts it back at the top of the container.
        container.removeView(infoBar);
        infoBar = LayoutInflater.from(wrappedContext).inflate(R.layout.layout_queue_toolbar, container, false);
        container.addView(infoBar, 0);

        View statusLayout = infoBar.findViewById(R.id.status_layout);
        TextView textView = statusLayout.findViewById(R.id.status_text);
        View statusIcon = statusLayout.findViewById(R.id.status_icon);
        setupToolbar();

        // Paging cases show the status text, and the icon only when the case is open, and let the
        // toolbar scroll away and return on any upward scroll. Other cases hide the status and pin
        // the toolbar.
        if (isPagingCase) {
            statusLayout.setVisibility(View.VISIBLE);
            textView.setText(headerText);

            statusIcon.setVisibility(isOpenPagingCase ? View.VISIBLE : View.GONE);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams)getToolbar().getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            getToolbar().setLayoutParams(params);
        }
        else {
            statusLayout.setVisibility(View.GONE);

            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams)getToolbar().getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
            getToolbar().setLayoutParams(params);
        }
    }
}
