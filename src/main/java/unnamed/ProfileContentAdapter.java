/*
 * Adapter that always shows a single list section, whose kind is chosen by the last set call.
 * setImages installs a four-column image grid, while setUsers, setPhotos and setCollections
 * install an id-keyed list with the matching card layout. The matching append call then adds
 * further pages to that same section. Binding is delegated to one ContentListAdapter built from
 * the listeners passed in.
 */
package unnamed;

import com.caltevik.android.api.content.Collection;
import com.caltevik.android.api.content.IDable;
import com.caltevik.android.api.content.ImageItem;
import com.caltevik.android.api.content.User;

import java.util.ArrayList;
import java.util.List;

class ProfileContentAdapter extends BindingAdapter
{
    /**
     * Null until the first set call, so a set call must come before any append call. The append
     * methods add to whatever section is current without checking its kind.
     */
    private ListDataHolder currentSection;

    public ProfileContentAdapter(ContentRowBinder.RowClickListener clickListener, CommentPreviewBinder.CommentListener commentListener
                                 , FollowUserBinder.UserActionListener userActionListener, CollectionAdapter.CollectionClickListener collectionClickListener
                                 , MetricsReporter reporter)
    {
        setDataBinder(new ContentListAdapter(clickListener, commentListener, userActionListener, collectionClickListener, reporter));
    }

    /**
     * Gives rows ids taken from their content rather than their position, so rows keep their
     * identity when pages are appended or the list is rebuilt.
     */
    public class IdKeyedSection extends ListDataHolder
    {

        public IdKeyedSection(int layout)
        {
            super(layout);
        }

        @Override
        protected int getItemIdAt(int position)
        {
            Object item = getItem(position);
            // Items that are not IDable, or that have a null ID, fall back to their position.
            // Otherwise the id is the hash of the ID string.
            int id = position;
            if(item instanceof IDable && ((IDable) item).getID() != null)
            {
                id = ((IDable) item).getID().hashCode();
            }
            return id;
        }
    }

    public void setImages(List<ImageItem> items)
    {
        // A new holder is created on each call, so any earlier pages are dropped rather than
        // merged.
        currentSection = new GridDataHolder(4, R.layout.card_image);
        currentSection.setItems(items);
        setDataHolder(currentSection);
    }


    public void appendImages(List<ImageItem> items)
    {
        currentSection.addItems(items);
    }

    public void setUsers(List<User> items)
    {
        currentSection = new IdKeyedSection(R.layout.card_user_list);
        currentSection.setItems(items);
        setDataHolder(currentSection);
    }


    public void appendUsers(List<User> items)
    {
        currentSection.addItems(items);
    }

    public void setPhotos(List<ImageItem> items)
    {
        currentSection = new IdKeyedSection(R.layout.card_user_photos);
        currentSection.setItems(items);
        setDataHolder(currentSection);
    }

    public void appendPhotos(List<ImageItem> items)
    {
        currentSection.addItems(items);
    }

    public void setCollections(List<Collection> items)
    {
        currentSection = new IdKeyedSection(R.layout.card_collection);
        currentSection.setItems(items);
        setDataHolder(currentSection);
    }


    public void appendCollections(List<Collection> items)
    {
        currentSection.addItems(items);
    }

    public List<User> getUsers()
    {
        List<User> users = new ArrayList<>();
        // The layout id doubles as the item type, so only a section installed by setUsers yields
        // users; any other section returns an empty list. The copy lets callers pass the result
        // back into setUsers, which replaces the section.
        if(currentSection.getItemType() == R.layout.card_user_list)
        {
            for(int i =0; i < currentSection.getItemCount(); i++)
            {
                users.add((User) currentSection.getItem(i));
            }
        }
        return users;
    }
}
