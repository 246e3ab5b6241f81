/*
 * Base binding for an email preference row. It exposes the checkbox and name views and holds two
 * bound values: an observable checked state and the preference itself. Concrete subclasses store
 * these and push them into the views through the two abstract setters.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.caltevik.android.api.content.EmailPreference;

public abstract class AbstractEmailPreferenceBinding extends ViewDataBinding {
    protected ObservableValue<Boolean> mChecked;

    protected EmailPreference mEmailPreference;

    public final CheckBox checkBox;

    public final TextView nameText;

    protected AbstractEmailPreferenceBinding(Object dataBindingComponent, View root, int localFieldCount
        , CheckBox checkBox
        , TextView nameText
    ) {
        super(dataBindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.nameText = nameText;
    }

    public abstract void setEmailPreference(EmailPreference emailPreference);

    public abstract void setChecked(ObservableValue<Boolean> checked);

}
