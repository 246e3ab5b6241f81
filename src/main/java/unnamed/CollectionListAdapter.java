/*
 * Lists collections; each row uses one layout, bound by a CollectionAdapter that passes taps to
 * the given listener.
 */
package unnamed;

import com.caltevik.android.api.content.Collection;

public class CollectionListAdapter extends IdListAdapter<Collection> {

	public CollectionListAdapter(final CollectionAdapter.CollectionClickListener clickListener) {
		CollectionAdapter collectionAdapter = new CollectionAdapter(clickListener);
		getContentAdapter().registerStrategy(R.layout.feeditem_collection, collectionAdapter);

	}

	@Override
	protected int viewTypeOf(Object item) {
		// All items share this one view type, matching the single registered strategy.
		return R.layout.feeditem_collection;
	}
}
