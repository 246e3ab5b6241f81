package unnamed;

import com.caltevik.android.api.content.FeedPage;
import com.caltevik.android.api.content.HALObject;

/**
 * A FeedPageLoader under the name the list fragments' page loaders extend.
 */
public abstract class PageLoader<S extends HALObject & FeedPage> extends FeedPageLoader<S> {
}
