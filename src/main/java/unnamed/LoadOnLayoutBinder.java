package unnamed;

/**
 * A binder whose onLoaded runs once its row has been laid out, so images can be sized to it.
 */
public abstract class LoadOnLayoutBinder<T> extends BaseImageBinder<T> {
}
