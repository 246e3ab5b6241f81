/*
 * Adapts data binding's mapper calls to the app's BindingComponent type. Each getDataBinder
 * override casts the component and forwards it to the matching abstract getDataBinding, which a
 * subclass implements per layout. Dependencies are reported by copying getBinderMappers into a new
 * list, which is empty by default.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A module's mapper from layouts to their binding classes, in the form data binding asks for.
 */
public abstract class BaseDataBinderMapper extends DataBinderMapper {

    public abstract ViewDataBinding getDataBinding(BindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinding(BindingComponent bindingComponent, View[] views, int layoutId);

    /**
     * The mappers of the modules this one depends on.
     */
    public List<BaseDataBinderMapper> getBinderMappers() {
        return Collections.emptyList();
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Throws ClassCastException if the component does not implement BindingComponent.
        return getDataBinding((BindingComponent) component, view, layoutId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return getDataBinding((BindingComponent) component, views, layoutId);
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Every localId yields null here, so no id is turned into a name.
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The copy is a fresh, modifiable list even when getBinderMappers returns the empty
        // default.
        return new ArrayList<DataBinderMapper>(getBinderMappers());
    }
}
