/*
 * Abstract data binding for a scrolling profile layout with two text-and-panel pairs, a scroll
 * view, two more texts and a divider. The constructor only stores views already located by the
 * subclass and passes the component, root and observable-field count to ViewDataBinding. The
 * protected view model field is written by the subclass's setViewModel, and the subclass reads it
 * back when binding.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileScrollBinding extends ViewDataBinding {

    //region RESOURCES AND OVERRIDES

    protected ProfileEmailPreferencesViewModel viewModel;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final LinearLayout firstPanel;
    @NonNull
    public final LinearLayout secondPanel;
    /**
     * The subclass clears this view's tag and switches its visibility in executeBindings.
     */
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TextView thirdText;
    @NonNull
    public final TextView fourthText;
    @NonNull
    public final View divider;

    protected ProfileScrollBinding(Object databindingComponent, View root,
                                   int localFieldCount, @NonNull TextView firstText, @NonNull TextView secondText,
                                   @NonNull LinearLayout firstPanel, @NonNull LinearLayout secondPanel,
                                   @NonNull ScrollView scrollView, @NonNull TextView thirdText,
                                   @NonNull TextView fourthText, @NonNull View divider) {
        super(databindingComponent, root, localFieldCount);

        this.firstText = firstText;
        this.secondText = secondText;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.scrollView = scrollView;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.divider = divider;
    }

    /**
     * Reached through setVariable with variable id 6.
     */
    public abstract void setViewModel(@Nullable ProfileEmailPreferencesViewModel viewModel);

    //endregion

}
