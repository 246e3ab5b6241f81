package unnamed;

import androidx.databinding.DataBindingComponent;

/**
 * The data binding component as this app's bindings and mapper name it.
 */
public interface BindingComponent extends DataBindingComponent {
}
