/*
 * Binds a NotificationUser to a row: a caption formatted from the user's displayName and an avatar
 * loaded by username. Row clicks, and clicks on links or text inside the caption, are reported to
 * one NotificationUserClickListener.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.android.api.content.NotificationUser;

public class NotificationUserBinder extends BaseItemBinder<NotificationUser> {
    private final NotificationUserClickListener listener;

    public NotificationUserBinder(NotificationUserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        // The listener is installed once per holder and looks the item up at click time, so a
        // recycled holder reports its current user.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserClick(holder, getItem(holder));
            }
        });
    }

    @Override
    public void bindItem(NotificationUser notification, ItemHolder holder) {
        super.bindItem(notification, holder);
        TextView title = holder.findTextView(R.id.caption);
        ImageView thumb = holder.findImageView(R.id.avatar);
        // With no displayName, the title text is cleared on this bind.
        if (notification.displayName != null) {
            // Formatting takes the format string and its params, and receives the listener so
            // spans in the caption can report clicks.
            title.setText(CaptionFormatter.applyFormatSpans(holder.getContext(), notification, holder, title,
                    notification.displayName.getEnglishFormat(), notification.displayName.getParams(), listener));
        } else {
            title.setText(null);
        }
        // The avatar is loaded by username whether or not a displayName exists.
        CaptionFormatter.loadThumbnail(holder.getContext(), thumb, notification.getUsername());
    }

    public interface NotificationUserClickListener extends LinkActionListener {
        public void onUserClick(ItemHolder holder, NotificationUser user);
    }
}
