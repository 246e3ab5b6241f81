package unnamed;

import com.caltevik.android.api.content.ApiError;

/**
 * Older spellings of the API callback types.
 */
public interface ApiCallbacks {
    interface ApiCallback<T> extends unnamed.ApiCallback<T> {}

    HyperApi.NoOpCallback NoOpCallback = HyperApi.NoOpCallback.INSTANCE;

    /**
     * Also receives the raw response before onSuccess.
     */
    abstract class ResponseCallback<T> implements HyperApi.ResponseCallback<T> {}

    class ApiException extends HyperApi.ApiException {
        public ApiException(String url, Response response, ApiError apiError) {
            super(url, response, apiError);
        }

        public ApiException(Throwable cause) {
            super(cause);
        }
    }
}
