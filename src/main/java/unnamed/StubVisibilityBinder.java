package unnamed;

import android.view.View;
import android.view.ViewStub;

/**
 * Binds an optional part of a row that sits in a ViewStub: the stub is inflated the first time an
 * item needs it, and the inflated view is shown or hidden per item.
 */
public class StubVisibilityBinder<T> extends BaseItemBinder<T> {
    private final int stubId;
    private final int inflatedId;

    public StubVisibilityBinder(int stubId, int inflatedId) {
        super(true);
        this.stubId = stubId;
        this.inflatedId = inflatedId;
    }

    protected boolean isVisible(ItemHolder holder, T item) {
        return true;
    }

    public boolean shouldShowCase(ItemHolder holder, T item) {
        return isVisible(holder, item);
    }

    public void bind(T item, ItemHolder holder) {
        bindTo(item, holder);
    }

    @Override
    public void bindTo(T item, ItemHolder holder) {
        super.bindTo(item, holder);
        View inflated = holder.findView(inflatedId);
        if (!isVisible(holder, item)) {
            if (inflated != null) {
                inflated.setVisibility(View.GONE);
            }
            return;
        }
        if (inflated != null) {
            onStubReset(holder);
        } else if ((inflated = inflate(holder)) == null) {
            return;
        }
        inflated.setVisibility(View.VISIBLE);
        onBound(item, holder);
    }

    private View inflate(ItemHolder holder) {
        View inflated = holder.findView(inflatedId);
        if (inflated == null) {
            ViewStub stub = holder.findView(stubId);
            if (stub == null) {
                return null;
            }
            stub.setInflatedId(inflatedId);
            inflated = stub.inflate();
            onStubInflated(holder);
        }
        return inflated;
    }

    /** Subclasses bind the stub's views here, after calling this, which inflates the stub if needed. */
    protected void onBound(T item, ItemHolder holder) {
        inflate(holder);
    }

    protected void onStubInflated(ItemHolder holder) {
    }

    protected void onStubReset(ItemHolder holder) {
    }
}
