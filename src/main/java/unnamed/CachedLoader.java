package unnamed;

/**
 * A ValueLoader that keeps the last delivered value. A null value counts as no value, so a null
 * result is reloaded on every call.
 */
public abstract class CachedLoader<T> extends ValueLoader<T> {

  protected T value;

  /**
   * invalidate forces a new load. The old value stays readable through peekValue until the new one
   * arrives, and it is kept if the load fails.
   */
  public synchronized void load(boolean invalidate, final Callback<T> callback) {
    // If we already have a value _and_ we're not invalidating
    if (hasValue() && !invalidate) {
      // Just return the value immediately
      callback.onResult(value);
    } else {
      // Going through ValueLoader.load means concurrent callers share a single request.
      super.load(callback);
    }
  }

  @Override
  protected synchronized void deliverValue(T value) {
    this.value = value;
    super.deliverValue(value);
  }

  protected final synchronized T getValue() {
    return value;
  }

  public boolean hasValue() {
    return value != null;
  }

  public void setValue(T value) {
    this.value = value;
  }

  public T peekValue() {
    return value;
  }

  // Subclasses must implement this to actually load the value (initiate the value loading)
  @Override
  protected abstract void startLoading();
}
