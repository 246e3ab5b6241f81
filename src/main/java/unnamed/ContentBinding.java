package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views bound from a CmeViewModel plus that view model; setViewModel is implemented by
 * ContentBindingImpl.
 */
public abstract class ContentBinding extends ViewDataBinding {
    public final Barrier barrier;
    public final View cardDivider;
    public final ConstraintLayout shareRow;
    public final CardView actionCard;
    public final ConstraintLayout actionRow;
    public final TextView creditsView;
    public final CardView detailsCard;
    public final TextView detailView;
    public final View divider;
    public final TextView durationView;
    public final TextView endDateView;
    public final ConstraintLayout enrollRow;
    public final View footerDivider;
    public final View footerLine;
    public final TextView footerText;
    public final TextView hoursView;
    public final LinearLayout infoRow;
    public final TextView labelView;
    public final TextView numberView;
    public final View rowDivider;
    public final View separator;
    public final TextView startDateView;
    public final CardView statusCard;
    public final TextView subtitleView;
    public final TextView titleView;
    public final CardView verifiedCard;
    public final TextView verifiedLabel;
    protected CmeViewModel viewModel;

    public CmeViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Fields are filled in parameter order, which differs from declaration order: statusCard,
     * creditsView, divider, titleView, and so on. A caller must pass views in exactly this order,
     * because many adjacent parameters share a type and a swapped pair still compiles.
     */
    protected ContentBinding(Object obj, View view, int i, CardView cardView, TextView textView, View view2, TextView textView2, LinearLayout linearLayout, TextView textView3, TextView textView4, TextView textView5, CardView cardView2, TextView textView6, Barrier barrier2, TextView textView7, TextView textView8, View view3, TextView textView9, ConstraintLayout constraintLayout, View view4, View view5, TextView textView10, ConstraintLayout constraintLayout2, View view6, CardView cardView3, ConstraintLayout constraintLayout3, TextView textView11, CardView cardView4, TextView textView12, View view7) {
        super(obj, view, i);
        this.statusCard = cardView;
        this.creditsView = textView;
        this.divider = view2;
        this.titleView = textView2;
        this.infoRow = linearLayout;
        this.numberView = textView3;
        this.subtitleView = textView4;
        this.detailView = textView5;
        this.verifiedCard = cardView2;
        this.durationView = textView6;
        this.barrier = barrier2;
        this.hoursView = textView7;
        this.labelView = textView8;
        this.separator = view3;
        this.endDateView = textView9;
        this.enrollRow = constraintLayout;
        this.rowDivider = view4;
        this.footerDivider = view5;
        this.startDateView = textView10;
        this.shareRow = constraintLayout2;
        this.cardDivider = view6;
        this.actionCard = cardView3;
        this.actionRow = constraintLayout3;
        this.verifiedLabel = textView11;
        this.detailsCard = cardView4;
        this.footerText = textView12;
        this.footerLine = view7;
    }

    /**
     * ContentBindingImpl stores the model, marks it dirty and requests a rebind.
     */
    public abstract void setViewModel(CmeViewModel cmeViewModel);
}
