/*
 * Marks every paged loader built on it as needing both sign-in and network.
 */
package unnamed;

public abstract class DefaultLoaderCondition implements LoaderFactory.PagedLoader {

    @Override
    public boolean requiresAuth() {
        return true;
    }

    @Override
    public boolean requiresNetwork() {
        return true;
    }
}
