/*
 * Binds a feed row by handing its ContentItem to a ContentItemViewHolder and its caption to a
 * nested stub binder that shows, formats and can animate the caption. Before each bind, the
 * caption binder's shouldShowCase decides whether the content binds collapsed. Detach, recycle and
 * unbind go to both parts, and attach goes to the content binder. The nested binder keeps one
 * looping caption animation per inflated view in that view's tag, starts it on bind and on
 * attaching a paging-case item, and clears it on detach and recycle.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.FeedItem;

/**
 * Binds a feed item: its content item through a content binder and its
 * caption through a caption binder.
 */
 public class FeedItemBinder2 extends BaseItemBinder<FeedItem> {

    private final ContentItemViewHolder contentBinder;
    private final FeedItemAnimationBinder captionHolder;

    public FeedItemBinder2(ContentItemViewHolder<? extends ContentItem> contentBinder, LinkActionListener captionFormatter, boolean shouldAnimateCaption, ParcelableMap store) {
        this.contentBinder = contentBinder;
        this.captionHolder = new FeedItemAnimationBinder(shouldAnimateCaption, captionFormatter);
    }

    @Override
    public void onAttached(ItemHolder holder) {
        super.onAttached(holder);
        contentBinder.onAttached(holder);
    }

    @Override
    public void bindTo(FeedItem feedItem, ItemHolder holder) {
        super.bindTo(feedItem, holder);
        // The cast means every feed item's object must be a ContentItem; any other type throws
        // ClassCastException.
        ContentItem image = (ContentItem) feedItem.getObject();

        // The collapsed state must be set before contentBinder.bindItem so the content binds in the
        // matching state.
        if (!captionHolder.shouldShowCase(holder, feedItem)) {
            contentBinder.setCollapsed(true);
        } else {
            contentBinder.setCollapsed(false);
        }
        captionHolder.bindCaption(feedItem, holder);
        contentBinder.bindItem(image, holder);
    }

    @Override
    public void onDetached(ItemHolder holder) {
        contentBinder.onDetached(holder);
        captionHolder.onDetached(holder);
    }
    
    @Override
    public void onRecycled(ItemHolder holder) {
        contentBinder.onRecycled(holder);
        captionHolder.onRecycled(holder);
    }

    @Override
    public void unbind(ItemHolder holder) {
        // Both parts are unbound before the base unbind, which runs last, while bindTo runs the
        // base bind first.
        captionHolder.unbind(holder);
        contentBinder.unbind(holder);
        super.unbind(holder);
    }

    @Override
    protected String getContentKey() {
        return "__FEED_CONTENT";
    }

    /**
     * Binds the caption of a feed item and, when enabled, animates
     * the caption holder.
     */
    static class FeedItemAnimationBinder extends StubVisibilityBinder {

        /**
         * When false, no Animation is created or stored in the tag, and every place that would
         * start it skips the start.
         */
        private final boolean shouldAnimate;
        private final LinkActionListener captionFormatter;

        FeedItemAnimationBinder(boolean shouldAnimate, LinkActionListener captionFormatter) {
            super(R.id.caption_border_view, R.id.highlight);
            this.shouldAnimate = shouldAnimate;
            this.captionFormatter = captionFormatter;
        }

        @Override
        public void onStubInflated(ItemHolder holder) {
            super.onStubInflated(holder);
            // One Animation is loaded per inflated view and kept in that view's tag, so each
            // restart targets the caption holder view it belongs to.
            final View bgView = holder.findView(R.id.caption_holder_id);

            if (shouldAnimate) {
                final Animation viewAnimation = AnimationUtils.loadAnimation(holder.getContext(), R.anim.caption_reveal);
                // Restart the animation each time it ends
                Animation.AnimationListener animationListener = new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Starting the same Animation again from its own end callback makes it
                        // loop for as long as the view holds it, until clearAnimation runs in
                        // onDetached or onRecycled.
                        bgView.startAnimation(viewAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                };
                viewAnimation.setAnimationListener(animationListener);
                // The tag key is the view's own id; bindCaption and onAttached read it back and
                // cast it to Animation.
                bgView.setTag(R.id.caption_holder_id, viewAnimation);
            }
        }

        @Override
        protected void onBound(Object item, ItemHolder holder) {
            // onBound and the outer binder's bindTo both go through bindCaption, which in turn
            // runs the base onBound.
            bindCaption((FeedItem) item, holder);
        }

        /**
         * Binds the caption text and starts the caption animation when enabled.
         */
        protected void bindCaption(FeedItem data, ItemHolder holder) {
            super.onBound(data, holder);
            holder.findView(R.id.highlight);
            TextView caption = holder.findTextView(R.id.caption_text_id);

            // Placeholders in the English caption are filled from the item's params, and an empty
            // result hides the caption view.
            CharSequence text = ContentTextFormatter.applyFormatSpans(
                    holder.getContext(),
                    data,
                    holder,
                    caption,
                    data.getEnglishCaption(),
                    data.getParams(),
                    captionFormatter);
            ContentTextFormatter.setTextOrHide(caption, text);
            final View bgView = holder.findView(R.id.caption_holder_id);
            if (shouldAnimate) {
                // The tag holds an Animation only if shouldAnimate was true when the stub was
                // inflated, and that is the same flag checked here.
                bgView.startAnimation((Animation) bgView.getTag(R.id.caption_holder_id));
            }
        }

        @Override
        protected String getContentKey() {
            return "__FEED_CONTENT";
        }

        @Override
        public void onAttached(ItemHolder holder) {
            super.onAttached(holder);
            final View bgView = holder.findView(R.id.caption_holder_id);
            FeedItem feedItem = (FeedItem) readValue(holder);
            // On attach the animation restarts only for an image object in the open paging case;
            // unlike shouldShowCase, this check does not look at the signed-in user.
            boolean paged = feedItem.getObject().isImage() && ((ContentItem) feedItem.getObject()).isOpenPagingCase();
            if (paged && shouldAnimate) {
                bgView.startAnimation((Animation) bgView.getTag(R.id.caption_holder_id));
            }
        }

        @Override
        public void onDetached(ItemHolder holder) {
            super.onDetached(holder);
            final View bgView = holder.findView(R.id.caption_holder_id);
            // Clearing removes the animation from the view so it no longer runs while the view is
            // detached.
            bgView.clearAnimation();
        }

        @Override
        public void onRecycled(ItemHolder holder) {
            super.onRecycled(holder);
            final View bgView = holder.findView(R.id.caption_holder_id);
            bgView.clearAnimation();
        }

        protected boolean shouldShowCase(final ItemHolder holder, FeedItem data) {
            ProfileManager manager = ProfileManager.getInstance();
            boolean pageCase = data.getObject().isImage() && ((ContentItem) data.getObject()).isOpenPagingCase();
            // True only when a user is present, that user is not in restricted UX, and the object
            // is an image in the open paging case; a null user gives false.
            return !(manager.getUser() == null || manager.getUser().getRestrictedUX()) && pageCase;
        }

        @Override
        protected boolean isVisible(ItemHolder holder, Object object) {
            // Stub visibility uses the same test that sets the content's collapsed state, so a
            // visible caption goes with content that is not collapsed.
            return shouldShowCase(holder, (FeedItem) object);
        }
    }
}
