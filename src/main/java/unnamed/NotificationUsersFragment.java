/*
 * Shows a paged list of notification users loaded from the URL passed as PARAM_URL.
 * UsersPageCallback receives each page and fills the NotificationUserSection adapter, and the
 * fragment itself is that adapter's click listener. A user row opens that user's profile, while
 * clicks on text, links, content and categories inside captions are handed to ItemActions.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.NotificationUser;
import com.caltevik.android.api.content.NotificationUserList;
import com.caltevik.android.ui.screens.profile.ProfileActivity;
import com.caltevik.android.ui.widgets.itemdecoration.DividerItemDecoration;

public class NotificationUsersFragment extends BaseListFragment2 implements NotificationUserBinder.NotificationUserClickListener {
    @Override
    protected RecyclerView.Adapter createDefaultAdapter() {
        return newUserAdapter();
    }

    private ItemActions itemActions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ItemActions is built in onCreate, so the delegating click methods below rely on onCreate
        // having run first.
        itemActions = new ItemActions(getContext(), getNavigator(), getTracker());
    }

    @Override
    protected LoaderFactory.PagedLoader createDataProvider() {
        UsersPageCallback callback = new UsersPageCallback();
        // The page URL is read from the arguments each time a data provider is created.
        callback.setPageUrl(getArguments().getString("PARAM_URL"));
        return callback;
    }

    class UsersPageCallback extends PageLoader<NotificationUserList> {
        private UsersPageCallback() {
        }

        @Override
        public Class<NotificationUserList> getPageClass() {
            return NotificationUserList.class;
        }

        @Override
        public void onPageLoaded(NotificationUserList list, boolean fromStart) {
            // An empty page leaves the adapter as it is, even when it is the first page.
            if (!list.isPageEmpty()) {
                // The first page replaces all items and later pages are appended; the cast holds
                // because createDefaultAdapter returns a NotificationUserSection.
                if (fromStart) {
                    ((NotificationUserSection) getAdapter()).setItems(list.favorites);
                } else {
                    ((NotificationUserSection) getAdapter()).addNewItems(list.favorites);
                }
            }
        }
    }

    protected NotificationUserSection newUserAdapter() {
        return new NotificationUserSection(this);
    }

    @Override
    protected int getRequestCount(boolean fromStart) {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A divider in the list_divider color, list_divider_height thick, goes between rows.
        DividerItemDecoration decor = new DividerItemDecoration(getActivity(), null);
        decor.setDividerColor(DrawableUtils.getColor(getResources(), R.color.list_divider, null));
        decor.setDividerSize(getResources().getDimensionPixelOffset(R.dimen.list_divider_height));
        getRecyclerView().addItemDecoration(decor);
    }

    @Override
    public void onUserClick(ItemHolder holder, NotificationUser user) {
        // Only the username is passed to ProfileActivity, under PARAM_USERNAME.
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        intent.putExtra("PARAM_USERNAME", user.getUsername());
        startActivity(intent);
    }

    @Override
    public void onTextClick(ItemHolder holder, Object item, String text) {
        // Caption clicks of every kind go straight to ItemActions with the same arguments.
        itemActions.onTextClick(holder, item, text);
    }

    @Override
    public void onLinkClick(ItemHolder holder, Object item, String link) {
        itemActions.onLinkClick(holder, item, link);
    }

    @Override
    public void onLinkLongClick(ItemHolder holder, Object item, String link) {
        itemActions.onLinkLongClick(holder, item, link);
    }

    @Override
    public void onContentClick(ItemHolder holder, Object item) {
        itemActions.onContentClick(holder, item);
    }

    @Override
    public void onCategoryItemClick(Object item, ItemHolder holder, Category category) {
        itemActions.openCategory(item, holder, category);
    }
}
