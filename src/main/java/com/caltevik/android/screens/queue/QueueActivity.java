/*
 * Turns a SlideshowActivity into a queue of content items loaded once from InviteRepository.
 * Positions in the items list double as slideshow indexes, and item IDs serve as fragment tags.
 * Each page is a QueueItemFragment built from the item's arguments. The prev and next buttons page
 * with wrap-around, and the index label shows "current/count". When a fragment reports an item
 * changed or removed, the item leaves the list before its fragment is dropped. onPageShown
 * restyles the toolbar and paging banner for the visible item and finishes the activity once the
 * queue is empty.
 */
package com.caltevik.android.screens.queue;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caltevik.android.R;
import com.caltevik.android.api.content.CommentNode;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.ImageItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.InviteRepository;
import unnamed.ItemFragment;
import unnamed.QueueItemFragment;
import unnamed.aq;
import android.support.v4.app.Fragment;

public class QueueActivity extends SlideshowActivity implements ItemFragment.ItemFragmentListener {

    /**
     * This is the single source for getCount, getItemId and createFragment, so any change to it
     * must be reported to the base class through onItemsInserted or removeFragment.
     */
    private ArrayList<ContentItem> items;
    private View prevButton;
    private View nextButton;
    private TextView indexText;

    private AppBarLayout appBar;
    private View pagingBanner;
    private TextView pagingLabel;
    private View helpOutButton;


    @Override
    protected Fragment getCurrentFragment() {
        return getItemFragment();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_queue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created right after super.onCreate, and it must exist before updateControls
        // and loadItems below call getCount.
        items = new ArrayList<>();

        prevButton = findViewById(R.id.prev);
        nextButton = findViewById(R.id.next);
        indexText = (TextView) findViewById(R.id.index);

        prevButton.setOnClickListener(new View.OnClickListener() {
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

        appBar = (AppBarLayout) findViewById(R.id.app_bar);

        pagingBanner = findViewById(R.id.paging_banner);
        pagingLabel = (TextView) pagingBanner.findViewById(R.id.label);
        helpOutButton = pagingBanner.findViewById(R.id.help_out);


        // No page is shown yet, so currentIndex is -1 and count is 0. The label becomes "0/0" and
        // both buttons are disabled.
        updateControls();
        loadItems();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The header starts in the non-paging style with no label until a page is shown.
        updateHeader(false, false, null);
    }

    @Override
    protected String getItemId(int position) {
        return items.get(position).getID();
    }

    @Override
    protected Fragment createFragment(int position) {
        // The fragment gets the item's ID, image type and author stats as arguments. It does not
        // get the item itself.
        ItemFragment fragment = new QueueItemFragment();
        Bundle args = new Bundle();
        ContentItem item = items.get(position);
        args.putString("PARAM_ITEM_ID", item.getID());
        args.putInt("PARAM_IMAGE_TYPE", item.imageType);
        args.putParcelable("PARAM_QUEUE_STATS", item.authorStats);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getCount() {
        return items.size();
    }

    @Override
    protected void onPageShown() {
        super.onPageShown();
        // An empty queue, for example after the last item is removed, closes the screen.
        if (getCount() > 0) {
            ContentItem currentItem = getItemFragment().getCurrentItem();
            // The fragment's own current item is preferred. The list entry at the current index is
            // used only when the fragment returns null.
            if (currentItem == null) {
                currentItem = items.get(getCurrentIndex());
            }
            updateHeader(currentItem.isPagingCase, currentItem.isOpenPagingCase(), currentItem.headerText);
        } else {
            finish();
        }
    }

    @Override
    protected void updateControls() {
        super.updateControls();
        int count = getCount();
        // With fewer than two items, paging would return to the same page: with one item, (0+1)%1
        // is 0. So both buttons are disabled.
        prevButton.setEnabled(count > 1);
        nextButton.setEnabled(count > 1);
        // The index is 0-based, so the label adds 1. For example, index 2 of 5 items shows "3/5".
        indexText.setText(String.format("%d/%d", getCurrentIndex() + 1, count));
    }

    protected ItemFragment getItemFragment() {
        return (ItemFragment) super.getCurrentFragment();
    }

    protected void loadItems() {

        // The arguments 0 and 100 are passed to loadPage as given. Success adds the results to the
        // queue, and failure closes the screen.
        InviteRepository.getInstance(this)
                .loadPage(0, 100, new ApiCallback.Callback<List<ImageItem>>() {
                    @Override
                    public void onSuccess(final List<ImageItem> items) {
                        onItemsLoaded(items);
                    }

                    void onItemsLoaded(List<ImageItem> imageItems) {
                        // The items are appended, and the range reported is 0 to size-1. That
                        // range matches the new positions only because the list is still empty
                        // when the single load started from onCreate completes.
                        items.addAll(imageItems);
                        // If the result is empty, the range is 0 to -1. showPage(0, 0) then
                        // rejects index 0, so no page is shown and onPageShown does not run.
                        QueueActivity.this.onItemsInserted(0, imageItems.size() - 1);
                    }

                    @Override
                    public void onError(Exception ex) {
                        // The toast shows the exception text, and the activity then closes.
                        Toast.makeText(QueueActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
    }

    /*
     * ItemFragmentListener
     */

    @Override
    public void onItemChanged(ContentItem item) {
        // An item whose imageType is not 4 is dropped from the queue. An item of type 4 stays and
        // only refreshes the header.
        if (item.imageType != 4) {
            removeItem(item.getID());
        } else {
            int index = getCurrentIndex();
            if (index >= 0) {
                // The header is restyled only when the changed item is the one currently on
                // screen, matched by ID.
                if (TextUtils.equals(item.getID(), getItemId(index))) {
                    updateHeader(item.isPagingCase, item.isOpenPagingCase(), item.headerText);
                }
            }
        }
    }

    @Override
    public void onItemEdited(String id, String text) {

    }

    @Override
    public void onItemRemoved(String id) {
        removeItem(id);
    }


    @Override
    public void onCommentAdded(CommentNode commentNode) {

    }

    private void removeItem(String itemId) {
        // The iterator allows removal while looping, and every entry with a matching ID is
        // removed.
        for (Iterator<ContentItem> it = items.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().getID(), itemId)) {
                it.remove();
            }
        }
        // The list is shrunk first because removeFragment reads getCount and getItemId to pick the
        // next page.
        removeFragment(itemId);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open detail view in the current page. Only a second press leaves
        // the activity.
        if (getItemFragment().isShowingDetail()) {
            getItemFragment().hideDetail();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("deprecation")
    protected void updateHeader(boolean isPagingCase, boolean isOpenPagingCase, String pagingLabelText) {
        if (isPagingCase){
            // An open paging case uses a mulled_wine bar with white text. Any other paging case
            // uses a navigation_grey bar with mulled_wine text.
            int toolbarBackgroundColor = getResources().getColor(isOpenPagingCase ? R.color.mulled_wine : R.color.navigation_grey);
            int pagingBannerTextColor = getResources().getColor(isOpenPagingCase ? R.color.white : R.color.mulled_wine);

            getToolbar().setBackgroundColor(toolbarBackgroundColor);
            getToolbar().setTitleTextColor(pagingBannerTextColor);

            pagingBanner.setVisibility(View.VISIBLE);
            pagingLabel.setText(pagingLabelText);
            pagingBanner.setBackgroundColor(toolbarBackgroundColor);
            pagingLabel.setTextColor(pagingBannerTextColor);
            helpOutButton.setVisibility(isOpenPagingCase ? View.VISIBLE : View.GONE);

            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) getToolbar().getLayoutParams();
            // In the paging state the toolbar scrolls away with the content and reappears as soon
            // as the user scrolls back up.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            getToolbar().setLayoutParams(params);
        } else {
            pagingBanner.setVisibility(View.GONE);
            getToolbar().setBackgroundColor(getResources().getColor(R.color.navigation_grey));
            getToolbar().setTitleTextColor(getResources().getColor(R.color.mulled_wine));

            // Outside the paging state the app bar is expanded with animation, and a scroll flag
            // of 0 pins the toolbar in place.
            appBar.setExpanded(true, true);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) getToolbar().getLayoutParams();
            params.setScrollFlags(0);
            getToolbar().setLayoutParams(params);
        }

        Drawable navigationIcon = aq.a(getResources(), R.drawable.abc_ic_ab_back_material, getTheme());

        int iconColor;
        // The back arrow is white for an open paging case. Otherwise it uses the theme's
        // colorControlNormal, falling back to black. The TypedArray is recycled once its color has
        // been read.
        if (isOpenPagingCase) {
            iconColor = Color.WHITE;
        } else {
            TypedArray ta = getTheme().obtainStyledAttributes(new int[]{R.attr.colorControlNormal});
            iconColor = ta.getColor(0, Color.BLACK);
            ta.recycle();
        }
        navigationIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        // tinted back arrow for the action bar
        getSupportActionBar().setHomeAsUpIndicator(navigationIcon);
    }
}
