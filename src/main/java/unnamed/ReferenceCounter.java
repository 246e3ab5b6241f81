/*
 * Counts holders and tells a listener when the count leaves zero and when it returns to zero.
 * increment and decrementBy are synchronized, and the callbacks run inside that lock. Subclasses
 * may override onActivated and onIdle.
 */
package unnamed;

public class ReferenceCounter {
    private int count;
    private CounterListener listener;

    public synchronized void increment(int value) {
        boolean wasIdle = count == 0;
        count += value;
        // Fires only on a change from zero to positive. For example, incrementing 0 by 2 fires
        // once, and a further increment by 1 does not.
        if (wasIdle && count > 0) {
            onActivated();
        }
    }

    public void decrement() {
        decrementBy(1);
    }

    public synchronized void decrementBy(int value) {
        // Going below zero throws and leaves the count unchanged, as when a count of 1 is
        // decremented by 2.
        if (count - value < 0) {
            throw new IllegalArgumentException("Cannot decrement counter by more than " + count);
        }

        boolean wasActive = count > 0;
        count -= value;
        // Fires only on a change from positive to zero, so decrementing 0 by 0 stays silent.
        if (count == 0 && wasActive) {
            onIdle();
        }
    }

    public boolean isActive() {
        return count > 0;
    }

    protected void onActivated() {
        if (listener != null) {
            listener.onActivated(this);
        }
    }

    protected void onIdle() {
        if (listener != null) {
            listener.onIdle(this);
        }
    }

    public void setListener(CounterListener listener) {
        this.listener = listener;
    }

    public interface CounterListener {
        void onActivated(ReferenceCounter referenceCounter);
        void onIdle(ReferenceCounter referenceCounter);
    }
}
