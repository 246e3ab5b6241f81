/*
 * Abstract binding base for a category tag list layout. It exposes the list, the tag view, the
 * container and two text views as public fields fixed at construction, and keeps the
 * CategoryViewModel that concrete subclasses bind.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.ui.widgets.view.categorytagview.CategoryTagView;

public abstract class TagListBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;
    public final CategoryTagView tagView;
    public final LinearLayout container;
    public final TextView titleView;
    public final TextView subtitleView;
    /** Filter toggles; this layout has none, so they stay null. */
    public View toggleAnatomy;
    public View toggleSpecialty;
    /**
     * Set through setViewModel. TagListItemBinding's click handlers read it and call mode changes
     * on it.
     */
    protected CategoryViewModel viewModel;

    /**
     * maxindex is the number of observed fields; TagListItemBinding passes 0 because it observes
     * none.
     */
    protected TagListBinding(final Object localComponent, final View owner, final int maxindex, final RecyclerView recyclerView, final CategoryTagView tagView, final LinearLayout container, final TextView titleView, final TextView subtitleView) {
        super(localComponent, owner, maxindex);
        this.recyclerView = recyclerView;
        this.tagView = tagView;
        this.container = container;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public abstract void setViewModel(final CategoryViewModel viewModel);
}
