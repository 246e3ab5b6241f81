package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The mapper of the library modules the app's bindings depend on; they bring no layouts.
 */
public class DependencyBinderMapper extends BaseDataBinderMapper {

    @Override
    public ViewDataBinding getDataBinding(BindingComponent bindingComponent, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinding(BindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }
}
