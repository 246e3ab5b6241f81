package unnamed;

import android.widget.TextView;

import com.caltevik.android.api.content.Subcommunity;

/**
 * Shows the name of the subcommunity an upload goes to.
 */
public class SubcommunityBindingAdapters {

    public static void setSubcommunity(TextView view, Subcommunity subcommunity) {
        view.setText(subcommunity != null ? subcommunity.getName() : null);
    }
}
