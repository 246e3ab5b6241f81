package unnamed;

import android.content.Context;

/**
 * The DataLoader that list fragments create for their paged loaders.
 */
public class LoaderFactory extends DataLoader {

    /**
     * A source that loads its data a page at a time.
     */
    public interface PagedLoader extends LoaderSource {
    }

    public LoaderFactory(Context context, LoaderSource source) {
        super(context, source);
    }

    /**
     * Loads the data again; false when no request could start.
     */
    public boolean refresh() {
        return load();
    }

    public boolean startRefresh() {
        return load();
    }
}
