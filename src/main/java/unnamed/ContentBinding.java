/*
 * Holds typed references to the views of one inflated layout, plus a CmeViewModel variable that a
 * concrete subclass binds to them. The subclass looks the views up and passes them to the
 * constructor, then implements setViewModel and the rebinding. Every view field is final and
 * assigned once in the constructor, so the views stay fixed for the life of the binding and only
 * viewModel changes.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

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
    /**
     * Null until setViewModel is called on the subclass; the getter returns whatever was last
     * stored, including null.
     */
    protected CmeViewModel viewModel;

    public CmeViewModel getViewModel() {
        return viewModel;
    }

    /**
     * The parameter order differs from the field declaration order, so a subclass must pass each
     * view in exactly this position. localFieldCount goes to ViewDataBinding and sets how many
     * observed slots the subclass may register.
     */
    protected ContentBinding(Object bindingComponent, View root, int localFieldCount, CardView statusCard, TextView creditsView, View divider, TextView titleView, LinearLayout infoRow, TextView numberView, TextView subtitleView, TextView detailView, CardView verifiedCard, TextView durationView, Barrier barrier, TextView hoursView, TextView labelView, View separator, TextView endDateView, ConstraintLayout enrollRow, View rowDivider, View footerDivider, TextView startDateView, ConstraintLayout shareRow, View cardDivider, CardView actionCard, ConstraintLayout actionRow, TextView verifiedLabel, CardView detailsCard, TextView footerText, View footerLine) {
        super(bindingComponent, root, localFieldCount);
        this.statusCard = statusCard;
        this.creditsView = creditsView;
        this.divider = divider;
        this.titleView = titleView;
        this.infoRow = infoRow;
        this.numberView = numberView;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
        this.verifiedCard = verifiedCard;
        this.durationView = durationView;
        this.barrier = barrier;
        this.hoursView = hoursView;
        this.labelView = labelView;
        this.separator = separator;
        this.endDateView = endDateView;
        this.enrollRow = enrollRow;
        this.rowDivider = rowDivider;
        this.footerDivider = footerDivider;
        this.startDateView = startDateView;
        this.shareRow = shareRow;
        this.cardDivider = cardDivider;
        this.actionCard = actionCard;
        this.actionRow = actionRow;
        this.verifiedLabel = verifiedLabel;
        this.detailsCard = detailsCard;
        this.footerText = footerText;
        this.footerLine = footerLine;
    }

    /**
     * Implementations store the model and schedule a rebind so that the views reflect it.
     */
    public abstract void setViewModel(CmeViewModel cmeViewModel);
}
