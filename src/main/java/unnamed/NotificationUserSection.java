package unnamed;

import com.caltevik.android.api.content.NotificationUser;

class NotificationUserSection extends IdListAdapter<NotificationUser> {
    public NotificationUserSection(NotificationUserBinder.NotificationUserClickListener listener) {
        super();
        NotificationUserBinder binder = new NotificationUserBinder(listener);
        // Every row uses this one layout, and the binder is registered under the same id that
        // viewTypeOf returns.
        getContentAdapter().registerStrategy(R.layout.cell_notification_user, binder);
    }

    @Override
    protected int viewTypeOf(Object item) {
        return R.layout.cell_notification_user;
    }
}
