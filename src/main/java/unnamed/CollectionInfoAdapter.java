/*
 * Binds the collection header: title, case count, description with tappable links, author block,
 * follow and share buttons, and a header image. bindTo sets text and visibility through
 * bindDetails. onLoaded, which the base binder calls separately, loads the image through bindImage
 * using the view's current size. onAttached wires the click listeners once per holder. They
 * forward author, share, follow and link taps to a CollectionActionListener, reading the bound
 * collection at tap time.
 */
package unnamed;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Author;
import com.caltevik.android.api.content.Collection;
import com.caltevik.android.ui.widgets.view.ImpactFactorView;

public class CollectionInfoAdapter extends LoadOnLayoutBinder {
    private final CollectionActionListener listener;

    public CollectionInfoAdapter(CollectionActionListener listener, PrefsHelper prefs) {
        this.listener = listener;
    }


    public interface CollectionActionListener {
        void onAuthorClick(ItemHolder holder, Object model, String username);
        void onShareClick(ItemHolder holder);
        void onFollowToggle(ItemHolder holder, Boolean following);
        void onLinkClick(String link);
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        final View profileThumb = holder.findView(R.id.user_thumb);
        final ImageView thumbImage = holder.findView(R.id.thumb_image);
        final View shareButton = holder.findView(R.id.share_btn);
        final TextView followButton = holder.findView(R.id.follow_btn);

        // The thumbnail frame and its image form one press group, so a tap on either counts as an
        // author click.
        final PressStateGroup profileStateGroup = new PressStateGroup(profileThumb, thumbImage);
        profileStateGroup.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username comes from the collection bound when the tap happens, so a recycled
                // holder reports the right author.
                listener.onAuthorClick(holder, readValue(holder), ((Collection) readValue(holder)).getAuthor().getUsername());
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick(holder);
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button flips its own state before notifying, so the listener receives the
                // new state. Example: an inactive button becomes activated, shows the following
                // label and reports true.
                followButton.setActivated(!followButton.isActivated());
                followButton.setText(followButton.isActivated() ? R.string.following : R.string.follow);
                listener.onFollowToggle(holder, followButton.isActivated());
            }
        });
    }

    @Override
    protected void onLoaded(Object model, ItemHolder holder) {
        final Collection collection = (Collection) model;
        bindImage(collection, holder);
    }

    /**
     * Uses the image view's current width and height, which are zero until it has been laid out.
     * Without a URL, whatever image is showing stays, such as the gray that unbind sets.
     */
    protected void bindImage(Collection collection, ItemHolder holder) {
        super.onLoaded(collection, holder);

        ImageView image = holder.findImageView(R.id.image);
        String imageUrl = collection.getImageLink();

        if (imageUrl != null) {
            ImageLoader2.buildRequest(holder.getContext(), imageUrl,
                            ImageSize.SIZE_ORIGINAL, image.getWidth(), image.getHeight(), false)
                    .into(image);
        }
    }

    @Override
    public void bindTo(Object model, ItemHolder holder) {
        final Collection collection = (Collection) model;
        bindDetails(collection, holder);
    }

    /**
     * A null collection still runs the base bind, then leaves all views as they were.
     */
    public void bindDetails(Collection collection, ItemHolder holder) {
        super.bindTo(collection, holder);

        if (collection == null) {
            return;
        }

        final TextView title = holder.findTextView(R.id.title);
        final TextView caseCount = holder.findTextView(R.id.count);
        final TextView description = holder.findTextView(R.id.description);
        final View profile = holder.findView(R.id.profile);
        final View actionBar = holder.findView(R.id.action_bar);
        final TextView followButton = holder.findView(R.id.follow_btn);
        final TextView shareButton = holder.findView(R.id.share_btn);
        final ImpactFactorView impactFactorView = holder.findView(R.id.impact_factor);

        title.setText(collection.getTitle());
        title.setContentDescription(collection.getTitle());
        final Resources resources = holder.getContext().getResources();
        // The size picks the plural form and is also the number shown; for example, size 1 selects
        // the singular entry.
        caseCount.setText(resources.getQuantityString(R.plurals.collection_case_count, collection.getSize(), collection.getSize()));

        // An empty or null description hides the view. Otherwise links are made tappable before
        // the text is set.
        if (!TextUtils.isEmpty(collection.getDescription())) {
            final SpannableString formattedDescription = new SpannableString(collection.getDescription());
            linkifyDescription(holder, collection, formattedDescription);
            ContentTextFormatter.setTextOrHide(description, formattedDescription);
            // Text for accessibility
            description.setContentDescription(formattedDescription);
        } else {
            description.setVisibility(View.GONE);
        }

        final TextView authorUsername = holder.findView(R.id.username);
        final TextView specialty = holder.findView(R.id.specialty);
        final ImageView thumb = holder.findView(R.id.thumb_image);

        final Author author = collection.getAuthor();
        if (author != null) {
            authorUsername.setText(author.getUsername());
            specialty.setText(author.getSpecialtyName());
            specialty.setCompoundDrawablesWithIntrinsicBounds(author.getVerified() ? R.drawable.ic_verified : 0, 0, 0, 0);

            ContentTextFormatter.loadThumbnail(holder.getContext(), thumb, author.getUsername());

            // Only followed state 1 counts as following.
            boolean isFollowing = collection.getFollowedState() == 1;
            followButton.setActivated(isFollowing);
            followButton.setText(isFollowing ? R.string.following : R.string.follow);

            // canFollow implies isPublic, so showActionBar always equals isPublic. Example: a
            // public collection by the current user shows the profile and share button but hides
            // follow. A private one hides the profile, action bar, follow and share.
            final boolean isPublic = collection.isPublic();
            final boolean canFollow = collection.isPublic() &&
                    !ProfileManager.getInstance().getUser().usernameEquals(author.getUsername());

            final boolean showActionBar = isPublic || canFollow;

            profile.setVisibility(showActionBar ? View.VISIBLE : View.GONE);
            actionBar.setVisibility(showActionBar ? View.VISIBLE : View.GONE);
            followButton.setVisibility(canFollow ? View.VISIBLE : View.GONE);
            shareButton.setVisibility(isPublic ? View.VISIBLE : View.GONE);
            impactFactorView.setImpactScore(author.getImpactScore());
        } else {
            profile.setVisibility(View.GONE);
            actionBar.setVisibility(View.GONE);
        }
    }

    private void linkifyDescription(ItemHolder holder, Collection collection, SpannableString description) {
        LinkifyKt.linkifyLinks(description, holder, null, new UrlSpanClickHandler(false) {
            @Override
            public void handleUrl(String url) {
                listener.onLinkClick(url);
            }
        });
    }

    @Override
    public void unbind(ItemHolder holder) {
        super.unbind(holder);
        final ImageView headerImage = holder.findImageView(R.id.image);
        ImageLoader2.display(headerImage);
        // Resets the header to plain gray, so a reused row shows no earlier image until the next
        // load.
        headerImage.setImageResource(R.color.gray_dark);
    }
}
