package unnamed;

/**
 * A loader that needs the network and a signed-in user unless it says otherwise.
 */
public abstract class ContentLoader extends DefaultLoaderCondition {
}
