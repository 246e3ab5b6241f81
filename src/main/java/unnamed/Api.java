package unnamed;

/**
 * Holds the callback spelling Api.ApiCallback.
 */
public interface Api {
    interface ApiCallback<T> extends unnamed.ApiCallback<T> {}
}
