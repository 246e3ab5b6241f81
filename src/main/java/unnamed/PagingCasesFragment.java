/*
 * FeedAdapter subclass for the paging-cases feed. It places one fixed empty-state row in its
 * header, above the feed content. All listeners and settings go to the FeedAdapter constructor
 * along with the screen name "PagingCases".
 */
package unnamed;

import android.content.Context;

public class PagingCasesFragment extends FeedAdapter {

    public <T extends ContentItemListener & EmptyStateBinder.EmptyStateListener> PagingCasesFragment(
            BaseFragment fragment, T listener,
            DynamicCardDelegate.DynamicCardListener cardListener, GroupedCommentsDelegate.GroupedCommentsListener commentsListener,
            ImageGroupDelegate.ImageGroupListener imageListener, EmailVerificationBinder.EmailVerificationListener emailListener,
            CollectionFeedDelegate.CollectionClickListener collectionListener, LeaderboardFeedItemBinder.LeaderboardListener leaderboardListener,
            ParcelableMap savedState, int columnCount, MetricsReporter analytics, Context context) {
        super(fragment, listener, cardListener, commentsListener, imageListener,
                emailListener, collectionListener, leaderboardListener,
                savedState, false, columnCount, "PagingCases", analytics, context);

        FixedSizeDataHolder dataHolder = new FixedSizeDataHolder(1);
        // A plain Object serves as the item because the row is defined by its layout alone.
        dataHolder.putItem(0, new Object(), R.layout.list_item_empty_paging_case, R.layout.list_item_empty_paging_case);

        getHeaderAdapter().setHeader(dataHolder);

        // The listener must implement both interfaces, as the generic bound requires, since it
        // also drives this empty-state binder.
        EmptyStateBinder emptyStateBinder = new EmptyStateBinder(listener);
        getContentAdapter().registerStrategy(R.layout.list_item_empty_paging_case, emptyStateBinder);
    }
}
