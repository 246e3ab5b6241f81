/*
 * Builds a full-width white options dialog for one content item, with flag and delete buttons
 * shown only when canFlag and canDelete allow them. Both checks compare the signed-in user from
 * ProfileManager against the item's author and the admin role, and also check the item's feature
 * switches. One shared click listener routes each tap by view id to the ContentItemListener and
 * then dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.Features;

public class ContentActionDialog extends BubbleDialog {

    public ContentActionDialog(Context context, final ItemHolder holder, ContentItem item, final ContentItemListener listener) {
        super(context);

        setFullWidth(true);

        setColor(Color.WHITE);

        // getLayoutResId can be overridden and runs during this constructor, before subclass
        // fields are set. Any layout it returns must contain the flag, flag_label and delete views
        // used below.
        inflateContent(getLayoutResId());

        final View flag = findViewById(R.id.flag);
        final TextView flagLabel = findViewById(R.id.flag_label);

        final View delete = findViewById(R.id.delete);

        boolean canFlag = canFlag(item);
        boolean canDelete = canDelete(item);

        flag.setVisibility(canFlag ? View.VISIBLE : View.GONE);

        delete.setVisibility(canDelete ? View.VISIBLE : View.GONE);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.flag) {
                    // An unflagged item goes to onItemTertiary, while an already flagged item goes
                    // to onItemSaveAction. This matches the undo_flag label set below.
                    if (!item.isFlagged()) {
                        listener.onItemTertiary(item);
                    } else {
                        listener.onItemSaveAction(holder, item);
                    }
                } else if (v.getId() == R.id.delete) {
                    listener.onItemNamed(item.getID(), item);
                }

                dismiss();
            }
        };


        flag.setOnClickListener(clickListener);
        delete.setOnClickListener(clickListener);

        flag.setContentDescription("CaseContext_Report");
        delete.setContentDescription("CaseContext_Delete");

        flagLabel.setText(item.isFlagged() ? R.string.undo_flag : R.string.flag);
    }

    protected boolean canFlag(ContentItem item) {
        Features features = item.getFeatures();
        CurrentUser user = ProfileManager.getInstance().getUser();

        // With no signed-in user, both checks are false, so flagging then depends only on the
        // item's flag feature.
        boolean resident = user != null && user.usernameEquals(item.getUsername());
        boolean admin = user != null && user.hasRole("admin");

        return (!resident || admin) && features.getFlag();
    }

    protected boolean canDelete(ContentItem item) {
        Features features = item.getFeatures();

        CurrentUser user = ProfileManager.getInstance().getUser();
        boolean resident = user != null && user.usernameEquals(item.getUsername());
        boolean admin = user != null && user.hasRole("admin");
        // && binds before ||, so an author may delete only an unflagged item, while an admin may
        // also delete flagged ones. In both cases the delete feature must be on.
        return (resident && !item.isFlagged() || admin) && features.getDelete();
    }

    protected int getLayoutResId() {
        return R.layout.dialog_content_options;
    }
}
