package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.caltevik.android.api.content.EmailPreference;

/**
 * Holds a preference row's views plus the EmailPreference and enrolled-state observable bound to
 * it; both setters are implemented by subclasses.
 */
public abstract class EmailPreferenceBinding extends ViewDataBinding {
    public final CheckBox checkBox;
    public final View divider;
    public final TextView descriptionView;
    public final Barrier toggleBarrier;
    public final LinearLayout rowContainer;
    public final TextView statusView;
    public final TextView titleView;
    protected ObservableValue<Boolean> enrolledState;
    protected EmailPreference emailPreference;

    /**
     * Arguments arrive as barrier, checkBox, titleView, divider, descriptionView, rowContainer,
     * statusView. Callers must keep this order, since swapped TextViews would still compile.
     */
    protected EmailPreferenceBinding(Object obj, View view, int i, Barrier barrier, CheckBox checkBox2, TextView textView, View view2, TextView textView2, LinearLayout linearLayout, TextView textView3) {
        super(obj, view, i);
        this.toggleBarrier = barrier;
        this.checkBox = checkBox2;
        this.titleView = textView;
        this.divider = view2;
        this.descriptionView = textView2;
        this.rowContainer = linearLayout;
        this.statusView = textView3;
    }

    public abstract void setEmailPreference(EmailPreference emailPreference2);

    public abstract void setEnrolledState(ObservableValue<Boolean> observableValue);
}
