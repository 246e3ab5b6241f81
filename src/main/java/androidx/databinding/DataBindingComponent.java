package androidx.databinding;

/**
 * The component that data binding passes to bindings for instance binding adapters; this app's
 * adapters are all static, so it declares none.
 */
public interface DataBindingComponent {
}
