package unnamed;

/**
 * Callback spellings used by the request helpers.
 */
public interface ApiRequest {
    /**
     * onSuccess hands the result to handleSuccess unless a caller overrides it.
     */
    interface ApiCallback<T> extends unnamed.ApiCallback<T> {
        @Override
        default void onSuccess(T result) {
            handleSuccess(result);
        }

        default void handleSuccess(T result) {}
    }

    interface Callback<T> extends unnamed.ApiCallback<T> {}

    interface ResultCallback<T> extends unnamed.ApiCallback<T> {}

    interface DefaultCallback<T> extends unnamed.DefaultCallback<T> {}
}
