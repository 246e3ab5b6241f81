package unnamed;

import android.util.Log;

/**
 * A callback that only logs failures.
 */
public interface DefaultCallback<T> extends ApiCallback<T> {
    @Override
    default void onFailure(Exception e) {
        Log.e("ApiCallback", "Request failed", e);
    }
}
