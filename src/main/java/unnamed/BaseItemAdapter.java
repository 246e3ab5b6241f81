package unnamed;

/**
 * A BindingAdapter whose subclasses redraw the whole list through notifyChanged.
 */
public abstract class BaseItemAdapter extends BindingAdapter {
    public void notifyChanged() {
        notifyDataSetChanged();
    }
}
