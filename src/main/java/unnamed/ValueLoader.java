/*
 * Merges concurrent requests for one value. load queues the callback and starts loading only if no
 * load is running. The subclass later calls deliverValue or deliverError, which ends the run and
 * answers every queued callback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ValueLoader<T> {

  public interface Callback<T> {
    void onResult(T result);
  }

  public interface ErrorCallback<T> extends Callback<T> {
    void onError(Exception e);
  }

  private final List<Callback<T>> callbacks = new ArrayList<>();
  private boolean loading;

  public synchronized void load(final Callback<T> callback) {
    callbacks.add(callback);
    if (!isLoading()) {
      setLoading(true);
      startLoading();
    }
  }

  // Subclasses must implement this to actually load the value (initiate the value loading)
  protected abstract void startLoading();

  protected synchronized void deliverValue(T t) {
    setLoading(false);
    // Copied and cleared before callbacks run, so a callback that calls load again starts a fresh
    // run instead of being answered now.
    List<Callback<T>> transientValueAvailableCallbacks = new ArrayList<>(callbacks);
    callbacks.clear();
    for (Callback<T> callback : transientValueAvailableCallbacks) {
      callback.onResult(t);
    }
  }

  protected synchronized void deliverError(Exception e) {
    setLoading(false);
    List<Callback<T>> transientValueAvailableCallbacks = new ArrayList<>(callbacks);
    callbacks.clear();
    for (Callback<T> callback : transientValueAvailableCallbacks) {
      // Plain Callbacks get nothing on failure and are dropped with the rest.
      if (callback instanceof ErrorCallback) {
        ((ErrorCallback) callback).onError(e);
      }
    }
  }

  private void setLoading(boolean isLoading) {
    loading = isLoading;
  }

  private boolean isLoading() {
    return loading;
  }
}
