/*
 * Builds a list with a header section, holding a collection's info row, above that collection's
 * cases. The header has two slots: slot 1 holds a progress row, and showCollections fills slot 0
 * with the collection. View types are layout IDs, each mapped in a ViewTypeRegistry to the adapter
 * that binds it.
 */
package unnamed;

import android.content.Context;

import com.caltevik.android.api.content.Collection;
import com.caltevik.android.api.content.CollectionCase;

public class CollectionCaseAdapter extends IdListAdapter<CollectionCase> {

    private final IdListAdapter<CollectionCase>.HeaderAdapter sectionList;
    private final FixedSizeDataHolder collectionSection;

    public CollectionCaseAdapter(final CollectionCaseAdapter2.OnCaseClickListener caseClickListener,
                                 CollectionInfoAdapter.CollectionActionListener actionListener, Context context) {
        CollectionCaseAdapter2 caseAdapter = new CollectionCaseAdapter2(caseClickListener);

        CollectionInfoAdapter collectionInfoAdapter = new CollectionInfoAdapter(actionListener, new PrefsHelper(context));

        sectionList = getHeaderAdapter();
        collectionSection = new FixedSizeDataHolder(2);
        // Slot 1 gets a bare placeholder Object, which viewTypeOf maps to the progress layout.
        collectionSection.putItem(1, new Object(), R.layout.progress_layout, R.layout.progress_layout);
        sectionList.setHeader(collectionSection);

        ViewTypeRegistry dataBinder = new ViewTypeRegistry();
        dataBinder.registerStrategy(R.layout.feeditem_case, caseAdapter);
        dataBinder.registerStrategy(R.layout.feeditem_collection_short_info, collectionInfoAdapter);

        setLoadingVisible(true);
        setDataBinder(dataBinder);
    }

    @Override
    protected int viewTypeOf(Object item) {
        if (item instanceof CollectionCase) {
            return R.layout.feeditem_case;
        }
        if (item instanceof Collection) {
            return R.layout.feeditem_collection_short_info;
        }
        // Anything else, such as the header placeholder, falls back to the progress layout.
        return R.layout.progress_layout;
    }

    public void showCollections(Collection collections, boolean animateUpdates) {
        // Loading is turned off before the info row is placed into slot 0.
        setLoadingVisible(false);
        collectionSection.putItem(0, collections, R.layout.feeditem_collection_short_info, R.layout.feeditem_collection_short_info);

    }
}
