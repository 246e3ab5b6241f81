package unnamed;

import com.caltevik.android.api.content.ApiError;

/**
 * Result of an API request. Every other callback spelling (ApiCallback.Callback, ApiCallbacks.ApiCallback,
 * ApiRequest.ApiCallback, Api.ApiCallback, HyperApi.ApiCallback, ...) extends this type, so one callback
 * object passes wherever a callback is taken.
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);

    HyperApi.NoOpCallback NoOpCallback = HyperApi.NoOpCallback.INSTANCE;

    interface Callback<T> extends ApiCallback<T> {}

    interface Listener<T> extends ApiCallback<T> {}

    interface ResultListener<T> extends ApiCallback<T> {}

    /**
     * The error HyperApi reports for a failed response; it is also an ApiCallbacks.ApiException and a
     * HyperApi.ApiException.
     */
    class ApiException extends ApiCallbacks.ApiException {
        public ApiException(String url, Response response, ApiError apiError) {
            super(url, response, apiError);
        }

        public ApiException(Throwable cause) {
            super(cause);
        }
    }
}
