/*
 * Declares the views of an email preference row and two binding variables, an
 * ObservableValue<Boolean> and an EmailPreference, for subclasses to set and bind. All seven views
 * are final and assigned once in the constructor. The variables have no getters here and change
 * only through the abstract setters.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.caltevik.android.api.content.EmailPreference;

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
     * toggleBarrier comes first and the other views follow in this order, which a subclass must
     * match when passing the views it looked up.
     */
    protected EmailPreferenceBinding(Object bindingComponent, View root, int localFieldCount, Barrier toggleBarrier, CheckBox checkBox, TextView titleView, View divider, TextView descriptionView, LinearLayout rowContainer, TextView statusView) {
        super(bindingComponent, root, localFieldCount);
        this.toggleBarrier = toggleBarrier;
        this.checkBox = checkBox;
        this.titleView = titleView;
        this.divider = divider;
        this.descriptionView = descriptionView;
        this.rowContainer = rowContainer;
        this.statusView = statusView;
    }

    public abstract void setEmailPreference(EmailPreference emailPreference);

    public abstract void setEnrolledState(ObservableValue<Boolean> enrolledState);
}
