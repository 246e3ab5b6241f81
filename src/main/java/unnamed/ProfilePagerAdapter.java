/*
 * Supplies a fixed five-slot profile layout: verification, profile, expertise, interests and tabs.
 * Each slot's item is computed on request from the displayed user, the ProfileManager singleton
 * and two cached or flag fields. setUser, setForceRefresh and invalidateDescriptors each change
 * that state and then call onChanged. Until a user is set, the holder reports no items.
 */
package unnamed;

import com.caltevik.android.api.content.AccountConfiguration;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.DescriptorsList;
import com.caltevik.android.api.content.User;

public class ProfilePagerAdapter extends SparseSlotDataHolder
{
    /**
     * The array index is the slot index, and the layout id serves as both the view type and the
     * item id, so each card keeps a constant id.
     */
    private final static int[] LAYOUT_IDS = new int[] {
         R.layout.card_my_verification    // 0
        ,R.layout.card_profile // 1
        ,R.layout.card_my_expertise // 2
        ,R.layout.card_my_interests // 3
        ,R.layout.card_profile_tabs // 4
    };

    private final TabModel contentCallbacks;

    /**
     * Returns the signed-in CurrentUser, not the displayed user. It returns null when either is
     * missing, when the displayed user is a system account, during a forced refresh, or when
     * ProfileManager says verification cannot be requested.
     */
    protected Object getAccountSection()
    {
        ProfileManager profileManager = ProfileManager.getInstance();
        CurrentUser user = profileManager.getUser();
        AccountConfiguration config = profileManager.getAccountConfiguration();
        if(user == null || config == null || this.user == null || this.user.isSystemAccount()
           || forceRefresh || !profileManager.canRequestVerification())
        {
            return null;
        }

        return user;
    }

    /**
     * Built lazily from the user's expertise and interests, and cached until setUser or
     * invalidateDescriptors clears it.
     */
    protected DescriptorsList getDescriptorsSection()
    {
        if(user != null)
        {
            if(descriptors == null)
            {
                descriptors = new DescriptorsList(user.getExpertise(), user.getInterests());
            }
        }
        else
        {
            return null;
        }
        return descriptors;
    }

    /**
     * The tabs card is backed by the TabModel, except when the signed-in user has restricted UX,
     * in which case it returns null.
     */
    protected TabModel getFallbackSection()
    {
        if(ProfileManager.getInstance().getUser().getRestrictedUX())
        {
            return null;
        }
        return contentCallbacks;
    }

    private User user;
    private DescriptorsList descriptors;
    private boolean forceRefresh;

    public ProfilePagerAdapter(TabModel contentCallbacks)
    {
        // One slot per layout, so five slots.
        super(LAYOUT_IDS.length);
        this.contentCallbacks = contentCallbacks;
    }

    public void setForceRefresh(boolean value)
    {
        forceRefresh = value;
        onChanged();
    }

    public void setUser(User data)
    {
        user = data;
        descriptors = null;
        onChanged();
    }

    public User getUser()
    {
        return user;
    }

    public void invalidateDescriptors()
    {
        descriptors = null;
        onChanged();
    }

    @Override
    public int getItemCount()
    {
        // Reports zero items until setUser receives a non-null user, which hides every card.
        if(user != null)
        {
            return super.getItemCount();
        }
        else
        {
            return 0;
        }
    }

    @Override
    protected int getRawViewType(int position)
    {
        return LAYOUT_IDS[position];
    }

    @Override
    protected int getRawItemId(int position)
    {
        return LAYOUT_IDS[position];
    }

    @Override
    protected Object getRawItem(int slotIdx)
    {
        // Slots 1 and 3 both carry the user; only their layouts differ.
        switch(slotIdx)
        {
            case 0:
                return getAccountSection();
            case 1:
                return user;
            case 2:
                return getDescriptorsSection();
            case 3:
                return user;
            case 4:
                return getFallbackSection();
            default:
                return -1;
        }
    }

}
