/*
 * Paged list screen for one content section, selected by the "PARAM_SECTION_TYPE" argument
 * together with a username or collection feed. Every onResume reloads from the first page, and the
 * scroll listener requests the next page when within ten rows of the end. FeedPageLoader.load
 * chooses the API call, advances pageOffset and builds a callback. On the first page the callback
 * replaces the adapter section, and on later pages it appends to it. reachedEnd is set on an empty
 * page, on the last feed page or on failure. FollowActionHandler serves as every row listener and
 * keeps the follow state of shown users in step.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.CollectionFeed;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.ImageItem;
import com.caltevik.android.api.content.User;

import java.util.List;

public class SeeMoreFragment extends LoaderListFragment
{
    /**
     * Shared by the scroll listener and the load callbacks. When true it stops scroll-triggered
     * fetches, and it is cleared again by any load starting at offset 0.
     */
    private boolean reachedEnd;
    private String username;
    /**
     * Selects the request: 3 loads the user's image list, 2 the user's images, 4 popular images, 5
     * users, 6 a user search, and 7 or 8 a collection feed.
     */
    private int sectionType;
    /**
     * Starts as the feed from the arguments and is replaced by each feed response, so its "first"
     * or "next" link addresses the following request.
     */
    private CollectionFeed collectionFeed;

    @Override
    protected DataLoader.LoaderSource getDataProvider()
    {
        return getPageLoader();
    }

    @Override
    protected RecyclerView.Adapter createDefaultAdapter()
    {
        return createContentAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sectionType = getArguments().getInt("PARAM_SECTION_TYPE");
        username = getArguments().getString("PARAM_USERNAME");
        collectionFeed = getArguments().getParcelable("PARAM_COLLECTION");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Resets to offset 0, so every return to the screen reloads from the first page.
        fetchPage(true);
    }

    @Override
    public void refreshData()
    {
        if(isAdded())
        {
            getPageLoader().resetOffset(true);
            getRefresher().refresh();
        }
    }

    protected ProfileContentAdapter createContentAdapter()
    {
        FollowActionHandler clickListener = new FollowActionHandler(getActivity(), this);
        // One handler instance serves as all four listener roles of the adapter.
        return new ProfileContentAdapter(clickListener, clickListener, clickListener, clickListener, getMetricsHelper());
    }

    @Override
    protected DataLoader.LoaderSource createDataProvider()
    {
        return new FeedPageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fgm_see_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 80 rows loaded the threshold is 70, so a fetch starts once the last visible
                // row index reaches 70.
                int threshold = ((ProfileContentAdapter)getAdapter()).getItemCount() - 10;
                int lastItem = layoutManager.findLastVisibleItemPosition();
                if(lastItem >= threshold && !reachedEnd)
                {
                    fetchPage(false);
                }
            }
        };
        getRecyclerView().addOnScrollListener(scrollListener);
    }

    protected FeedPageLoader getPageLoader()
    {
        // The base class returns the provider built by createDataProvider, which is a
        // FeedPageLoader.
        return (FeedPageLoader) super.getDataProvider();
    }

    protected boolean fetchPage(boolean reset)
    {
        if(isAdded())
        {
            // Passing false keeps the current offset, so the refresh requests the following page.
            getPageLoader().resetOffset(reset);
            return getRefresher().refresh();
        }
        return false;
    }

    @Override
    public String getScreenName()
    {
        return "SeeMore";
    }

    class FeedPageLoader extends DefaultLoaderCondition
    {
        /**
         * Offset for the next request. It is advanced as soon as a request is sent, not when a
         * response arrives.
         */
        private int pageOffset;

        private FeedPageLoader()
        {
        }

        public void resetOffset(boolean reset)
        {
            if(reset)
            {
                pageOffset = 0;
            }
        }

        @Override
        public int load(DataLoader.LoadResultHandler handler)
        {
            // A load from the start reopens paging even after an earlier page ended it.
            if(pageOffset == 0)
            {
                reachedEnd = false;
            }
            if(sectionType == 3)
            {
                ApiRequest.ApiCallback<List<ImageItem>> listener = new ApiRequest.ApiCallback<List<ImageItem>>()
                {
                    // Captured when the callback is created, before pageOffset is advanced, so the
                    // response knows whether to replace the section or append to it.
                    private final boolean isFirstPage = pageOffset == 0;

                    public void onSuccess(List<ImageItem> items)
                    {
                        handleImages(items);
                    }

                    public void handleImages(List<ImageItem> items)
                    {
                        // A null or empty page ends paging, yet the handler is still told the load
                        // succeeded.
                        if (items != null && !items.isEmpty())
                        {
                            if(!isFirstPage)
                            {
                                ((ProfileContentAdapter) getAdapter()).appendPhotos(items);
                            }
                            else
                            {
                                ((ProfileContentAdapter) getAdapter()).setPhotos(items);
                            }
                        }
                        else
                        {
                            reachedEnd = true;
                        }
                        handler.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception exception)
                    {
                        reachedEnd = true;
                        handler.onFailure(exception);
                    }
                };
                // Offsets run 0, 20, 40 and so on.
                int pageSize = 20;
                int offset = pageOffset;
                pageOffset += pageSize;
                ApiHelper.Companion.getInstance().getUserImageList(username, offset, pageSize, listener);
            }
            else if(sectionType != 5 && sectionType != 6)
            {
                if(sectionType == 7 || sectionType == 8)
                {
                    // Collection paging follows links rather than offsets, so pageOffset here only
                    // counts requests to tell the first one from later ones.
                    int pageSize = 1;
                    int requestOffset = pageOffset;
                    boolean isFirstReq = requestOffset == 0;
                    ApiRequest.ApiCallback<CollectionFeed> listener = new ApiRequest.ApiCallback<CollectionFeed>()
                    {

                        @Override
                        public void onSuccess(CollectionFeed collections)
                        {
                            handleFeed(collections);
                        }

                        public void handleFeed(CollectionFeed items)
                        {
                            // The feed's own next-page flag decides whether scrolling may fetch
                            // more.
                            if(items.hasNextPage())
                            {
                                reachedEnd = false;
                            }
                            else
                            {
                                reachedEnd = true;
                            }
                            if (isFirstReq)
                            {
                                ((ProfileContentAdapter) getAdapter()).setCollections(items.getCollections());
                            }
                            else
                            {
                                ((ProfileContentAdapter) getAdapter()).appendCollections(items.getCollections());
                            }
                            // Kept so that the next request follows this response's "next" link.
                            collectionFeed = items;
                            handler.onSuccess();
                        }

                        @Override
                        public void onFailure(Exception exception)
                        {
                            reachedEnd = true;
                            handler.onFailure(exception);
                        }
                    };
                    pageOffset += pageSize;
                    // The first request uses the "first" link of the feed from the arguments, and
                    // later ones use the "next" link of the last response.
                    if(requestOffset == 0)
                    {
                        ApiHelper.Companion.getInstance().getClient()
                            .fetch(collectionFeed.getFirstLink("first").getHref(), CollectionFeed.class, listener);
                    }
                    else
                    {
                        ApiHelper.Companion.getInstance().getClient()
                            .fetch(collectionFeed.getFirstLink("next").getHref(), CollectionFeed.class, listener);
                    }
                }
                else
                {
                    ApiRequest.ApiCallback<List<ImageItem>> listener = new ApiRequest.ApiCallback<List<ImageItem>>()
                    {
                        private final boolean isFirstPage = pageOffset == 0;

                        public void onSuccess(List<ImageItem> items)
                        {
                            handleImages(items);
                        }

                        public void handleImages(List<ImageItem> items)
                        {
                            if (items != null && !items.isEmpty())
                            {
                                if(!isFirstPage)
                                {
                                    ((ProfileContentAdapter) getAdapter()).appendImages(items);
                                }
                                else
                                {
                                    ((ProfileContentAdapter) getAdapter()).setImages(items);
                                }
                            }
                            else
                            {
                                reachedEnd = true;
                            }
                            handler.onSuccess();
                        }

                        @Override
                        public void onFailure(Exception exception)
                        {
                            reachedEnd = true;
                            handler.onFailure(exception);
                        }
                    };
                    // Offsets run 0, 80, 160 and so on.
                    int pageSize = 80;
                    int offset = pageOffset;
                    pageOffset += pageSize;
                    // Section 2 requests the named user's images, and section 4 requests popular
                    // images, which need no username.
                    switch(sectionType)
                    {
                        case 2:
                            ApiHelper.Companion.getInstance().getUserImages(username, offset, pageSize, listener);
                            break;
                        case 4:
                            ApiHelper.Companion.getInstance().getPopularImages(offset, pageSize, listener);
                            break;
                    }
                }
            }
            else
            {
                ApiRequest.ApiCallback<List<User>> listener = new ApiRequest.ApiCallback<List<User>>()
                {
                    private final boolean isFirstPage = pageOffset == 0;

                    public void onSuccess(List<User> users)
                    {
                        handleUsers(users);
                    }

                    public void handleUsers(List<User> items)
                    {
                        if (items != null && !items.isEmpty())
                        {
                            if(!isFirstPage)
                            {
                                ((ProfileContentAdapter) getAdapter()).appendUsers(items);
                            }
                            else
                            {
                                ((ProfileContentAdapter) getAdapter()).setUsers(items);
                            }
                        }
                        else
                        {
                            reachedEnd = true;
                        }
                        handler.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception exception)
                    {
                        reachedEnd = true;
                        handler.onFailure(exception);
                    }
                };
                // Offsets run 0, 20, 40 and so on.
                int pageSize = 20;
                int offset = pageOffset;
                pageOffset += pageSize;
                // Section 5 lists users for the username. Section 6 passes the same field as the
                // search argument.
                switch(sectionType)
                {
                    case 5:
                        ApiHelper.Companion.getInstance().getUsers(username, offset, pageSize, listener);
                        break;
                    case 6:
                        ApiHelper.Companion.getInstance().searchUsers(username, offset, pageSize, listener);
                        break;
                }
            }
            // The data always arrives later through the callback's handler; this return value does
            // not depend on the request.
            return 1;
        }
    }

    /**
     * Connects row actions to this fragment's adapter, reusing its detail helper, metrics helper
     * and screen name.
     */
    public class FollowActionHandler extends ProfileItemActions
    {

        public FollowActionHandler(Activity activity, BaseFragment fragment)
        {
            super(activity, fragment, getDetailHelper(), getMetricsHelper(), getScreenName());
        }

        @Override
        protected void setFollowingState(String userGuid, boolean follow)
        {
            // Updates every shown user whose ID matches. Nothing changes unless the current
            // section is a user list, because getUsers is empty otherwise.
            for(User u : ((ProfileContentAdapter) getAdapter()).getUsers())
            {
                if(TextUtils.equals(userGuid, u.getID()))
                {
                    u.setFollowing(follow);
                }
            }
        }

        /**
         * Rebuilds the user section from its own items, which installs a new holder so that every
         * row is bound again.
         */
        @Override
        protected void refreshCase(ItemHolder item)
        {
            ((ProfileContentAdapter) getAdapter()).setUsers(((ProfileContentAdapter) getAdapter()).getUsers());
        }

        @Override
        protected void refreshList()
        {
            ((ProfileContentAdapter) getAdapter()).notifyDataSetChanged();
        }

        @Override
        protected void onCaseUpdated(ContentItem item)
        {

        }
    }

}
