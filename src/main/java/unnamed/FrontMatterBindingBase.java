/*
 * Holds the views of a front-matter style layout as public final fields, along with the
 * CmePostTestViewModel that a subclass binds to them. The constructor stores each view passed in
 * and forwards the binding component, root view and local field count to ViewDataBinding.
 * Subclasses such as PostTestLinkBinding map the views and implement setViewModel.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class FrontMatterBindingBase extends ViewDataBinding {
    public final TextView bodyText;
    public final ConstraintLayout contentLayout;
    public final View backgroundView;
    public final ImageView imageView;
    public final View divider;
    public final ScrollView scrollView;
    public final Button actionButton;
    public final TextView subtitleText;
    public final TextView titleText;
    public final CardView cardView;
    /**
     * The subclass's setViewModel sets this and its binding pass reads it; it may be null, and
     * PostTestLinkBinding then leaves every text null and the media item detached.
     */
    protected CmePostTestViewModel viewModel;

    protected FrontMatterBindingBase(Object bindingComponent, View view, int localFieldCount, TextView bodyText, ConstraintLayout contentLayout, View backgroundView, ImageView imageView, View divider, ScrollView scrollView, Button actionButton, TextView subtitleText, TextView titleText, CardView cardView) {
        super(bindingComponent, view, localFieldCount);
        this.bodyText = bodyText;
        this.contentLayout = contentLayout;
        this.backgroundView = backgroundView;
        this.imageView = imageView;
        this.divider = divider;
        this.scrollView = scrollView;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.cardView = cardView;
    }

    public abstract void setViewModel(CmePostTestViewModel viewModel);
}
