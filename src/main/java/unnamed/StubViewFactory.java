/*
 * Builds item views for view types registered with addStub by inflating a shared base layout and
 * then inflating the view type itself, as a layout resource, into a ViewStub inside it;
 * unregistered types go to ViewTypeRegistry's default factory.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

/**
 * Supports inflating view stubs based on view type.
 */
public class StubViewFactory implements ViewTypeRegistry.ViewFactory {

    private final SparseArray<IdPair<Integer,Integer>> stubs;

    // Construction

    private ViewTypeRegistry.ViewFactory fallback;

    public StubViewFactory() {
        this.fallback = ViewTypeRegistry.DefaultViewFactory.INSTANCE;
        this.stubs = new SparseArray<>();
    }

    // Methods

    public StubViewFactory addStub(int layoutId, int stubId, int... viewTypes){
        IdPair<Integer,Integer> pair = new IdPair<Integer,Integer>(layoutId, stubId);
        for (int viewType : viewTypes) {
            // A later addStub call for the same view type replaces the earlier pair.
            stubs.put(viewType, pair);
        }
        return this;
    }

    protected boolean hasStub(int viewType){
        return stubs.get(viewType) != null;
    }

    @Override
    public View createView(ViewGroup parent, int viewType) {
        if (hasStub(viewType)){
            IdPair<Integer,Integer> pair = stubs.get(viewType);
            View view = fallback.createView(parent, pair.first); // Inflate base layout
            // The base layout must contain the stub id, or stub is null and the next call throws.
            ViewStub stub = view.findViewById(pair.second); // Inflate stub
            // The view type is used as the layout resource id, so registered view types must be
            // layout ids.
            stub.setLayoutResource(viewType);
            stub.inflate();
            return view;
        } else {
            return fallback.createView(parent, viewType); // Fallback to default logic
        }
    }
}
