/*
 * Binds a feed content item to a reused item holder. onAttached wires click listeners once per
 * holder. bindItem then fills the header, footer, remove link, action bar, badges, body text,
 * external link and three stub sections for each item. Clicks funnel into onAction, which maps the
 * view id to a ContentItemListener method. The body is built from the caption plus role-dependent
 * reviewer details from ProfileManager, then clipped with a see-more tail unless fullText is set.
 * The collapsed and fullText flags are read during binding, so set them before bindItem.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.R;
import com.caltevik.android.api.content.CategoryVoteCollection;
import com.caltevik.android.api.content.Comment;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.Features;
import com.caltevik.android.api.content.TextItem;
import com.caltevik.android.ui.widgets.view.ImpactFactorView;
import com.caltevik.android.ui.widgets.view.LayoutedTextView;

import java.util.List;

// Binds a content item's header, body text, action bar, external link and optional sections to its holder
public class ContentItemViewHolder<T extends ContentItem> extends LoadOnLayoutBinder<T> {

    // DEPS
    protected final ContentItemListener callbacks;
    /**
     * Optional store shared with the caller and keyed by item id; putState ignores writes and
     * getState returns null when it is null.
     */
    private final ParcelableMap store;

    // UI
    private final CategoriesHolder categoriesDelegate;
    /**
     * Stub-section binders. Each is bound for every item and decides its own visibility through
     * isVisible.
     */
    private final ActionBarHolder actionsDelegate;
    private final AnswerViewHolder answerDelegate;
    /**
     * The header and footer binders get onAttached and bindItem in step with this binder, and
     * share its callbacks.
     */
    private final ProfileDelegate headerBinder;
    /**
     * Set in bindItem and cleared in unbind, so getContext returns null while no item is bound.
     */
    private Context context;
    private final SponsoredBadgeDelegate footerBinder;
    /**
     * Bound only for items with a new quiz, and only when the title and answer label views exist.
     */
    private final MultiChoiceItemBinder quizBinder;

    /**
     * When true, loadIfReady adds no listener to the overflow link and the remove link may become
     * visible; defaults to false.
     */
    boolean collapsed;
    /**
     * When true, onLoaded shows the whole body with no line cap and no see-more tail.
     */
    boolean fullText = false;

    /**
     * The header, footer and quiz binders receive the same callbacks; the answer and action-bar
     * delegates are inner classes that reach this binder's callbacks and helpers directly.
     */
    public ContentItemViewHolder(ContentItemListener callbacks, ParcelableMap store) {
        this.callbacks = callbacks;
        this.store = store;
        this.categoriesDelegate = new CategoriesHolder();
        this.actionsDelegate = new ActionBarHolder();
        this.answerDelegate = new AnswerViewHolder();
        this.headerBinder = new ProfileDelegate(callbacks);
        this.footerBinder = new SponsoredBadgeDelegate(callbacks);
        this.quizBinder = new MultiChoiceItemBinder(callbacks);
    }

    /**
     * Returns the context captured by the latest bindItem, or null after unbind.
     */
    public Context getContext() {
        return context;
    }

    @Override
    public void onAttached(final ItemHolder i) {
        super.onAttached(i);
        headerBinder.onAttached(i);
        footerBinder.onAttached(i);

        final View primaryButton     = i.findView(R.id.commentButton);
        final View secondaryButton   = i.findView(R.id.followButton);
        final View removeLink        = i.findView(R.id.removeLink);
        final TextView followAuthorLink = i.findView(R.id.authorFollow);
        final View saveButton        = i.findView(R.id.saveButton);
        final View shareButton       = i.findView(R.id.shareButton);
        final View shareCountButton  = i.findView(R.id.shareCount);
        final View linkButton        = i.findView(R.id.fetchUrl);
        final View extraButton       = i.findView(R.id.overflowButton);

        // One listener for all action buttons; onAction tells them apart by view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction(v.getId(), getItem(i), i);
            }
        };

        primaryButton.setOnClickListener(listener);
        secondaryButton.setOnClickListener(listener);
        saveButton.setOnClickListener(listener);
        shareButton.setOnClickListener(listener);
        if (removeLink != null) {
            removeLink.setOnClickListener(listener);
        }
        if (followAuthorLink != null) {
            followAuthorLink.setOnClickListener(listener);
            ContentTextFormatter.sizeToWiderOf(followAuthorLink, R.string.remove_comment, R.string.report_comment);
        }
        if (linkButton != null) {
            // The link button bypasses onAction and opens the item's external link directly.
            linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openExternalLink(getItem(i), i);
                }
            });
        }
        if (shareCountButton != null) {
            shareCountButton.setOnClickListener(listener);
        }
        if (extraButton != null) {
            extraButton.setOnClickListener(listener);
        }


    }

    @Override
    public void bindItem(final T item, final ItemHolder i) {
        super.bindItem(item, i);

        // Kept for getContext; the see-more span of onLoaded takes its colours from the holder.
        context = i.getContext();

        headerBinder.bindItem(item, i);
        footerBinder.bindItem(item, i);

        loadIfReady(item, i);

        bindActionBar(item, i);
        bindComments(item, i);
        onLoaded(item, i);

        bindExternalLink(item, i);
        categoriesDelegate.bindItem(item, i);
        actionsDelegate.bindItem(item, i);
        answerDelegate.bindItem(item, i);

        if (item.getHasNewQuiz() ) {
            bindQuiz(item, i);
        }
    }

    @Override
    public void unbind(ItemHolder i) {
        context = null;
        if (layoutListener != null) {
            ((LayoutedTextView) i.findTextView(R.id.body_text)).setOnLayoutListener(null);
        }

        super.unbind(i);
    }

    /**
     * The answer description view is used without a null check, so it must exist whenever the
     * title and answer label do. The answer label shows only once the quiz is answered.
     */
    private void bindQuiz(T item, ItemHolder i){
        final TextView titleView = i.findTextView(R.id.title);
        final TextView answerView = i.findTextView(R.id.answerDescription);
        final View answerLabel = i.findView(R.id.answerLabel);

        if (titleView != null && answerLabel != null) {
            titleView.setText(item.getTitle());
            answerView.setText(item.getQuiz().getAnswerDescription());
            answerLabel.setVisibility(item.getQuiz().isAnswered() ? View.VISIBLE : View.GONE);
            quizBinder.bindItem(item, i);
        }
    }

    /**
     * When not collapsed, wires the overflow link to onAction. In either state it then recomputes
     * remove-link visibility from the current collapsed flag.
     */
    protected void loadIfReady(final T item, final ItemHolder i) {
        if (!collapsed) {
            final View optionsButton = i.findView(R.id.overflowLink);

            if( optionsButton != null ) {
                optionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAction(v.getId(), getItem(i), i);
                    }
                });
            }
        }


        final View removeLink = i.findView(R.id.removeLink);
        if (removeLink != null) {
            updateActionVisibility(collapsed, removeLink, item);
        }
    }

    /**
     * Shows the remove link only when collapsed and the user may delete or flag the item. Example:
     * collapsed, a non-admin owner, an unflagged item whose features allow delete, so canDelete is
     * true and the link is VISIBLE.
     */
    void updateActionVisibility(boolean collapsed, final View removeLink, ContentItem item) {
        if (collapsed && (canDelete(item) || canFlag(item))) {
            removeLink.setVisibility(View.VISIBLE);
        } else {
            removeLink.setVisibility(View.GONE);
        }
    }

    /**
     * Denies flagging only to an owner who is not an admin; anyone else, including a signed-out
     * user, may flag when the item's features allow it. Example: owner and admin gives !(true &&
     * false) = true, so the feature alone decides.
     */
    private boolean canFlag(ContentItem item) {
        Features permissionSet = item.getFeatures();
        CurrentUser me = ProfileManager.getInstance().getUser();
        boolean isOwner = me != null && me.usernameEquals(item.getUsername());
        boolean isAdmin = me != null && me.hasRole("admin");

        return !(isOwner && !isAdmin) && permissionSet.getFlag();
    }

    /**
     * The ternary binds looser than ||, so the test is (owner of an unflagged item) or admin, and
     * only then does the delete feature decide. A signed-out user is neither, so the result is
     * false.
     */
    private boolean canDelete(ContentItem item) {
        Features permissionSet = item.getFeatures();
        CurrentUser me = ProfileManager.getInstance().getUser();
        boolean isOwner = me != null && me.usernameEquals(item.getUsername());
        boolean isAdmin = me != null && me.hasRole("admin");

        return (isOwner && !item.isFlagged()) || isAdmin ? permissionSet.getDelete() : false;
    }

    /**
     * Read by loadIfReady during bindItem, so it must be set before binding to take effect.
     */
    public void setCollapsed(boolean b) {
        this.collapsed = b;
    }

    /**
     * The bar shows if commenting, saving or following is allowed; sharing alone does not show it.
     * Each button then follows its own rule. The comment and follow buttons show formatted counts
     * and are activated when the user has commented or follows.
     */
    private void bindActionBar(final T item, ItemHolder i) {
        final View actionsBar      = i.findView(R.id.actionsBar);
        final Button primaryButton = i.findView(R.id.commentButton);
        final Button secondaryButton = i.findView(R.id.followButton);
        final View saveButton = i.findView(R.id.saveButton);
        final View shareButton = i.findView(R.id.shareButton);

        if (canComment(item) || canSave(i, item) || canFollow(i, item)) {
            actionsBar.setVisibility(View.VISIBLE);

            primaryButton.setVisibility(canComment(item) ? View.VISIBLE : View.GONE);
            primaryButton.setActivated(item.getHasCommented());
            primaryButton.setText(CountFormatter.format(item.getCommentCount()));

            secondaryButton.setVisibility(canFollow(i, item) ? View.VISIBLE : View.GONE);
            secondaryButton.setActivated(item.getFollowing());
            secondaryButton.setText(CountFormatter.format(item.getFollowers()));


            saveButton.setVisibility(canSave(i, item) ? View.VISIBLE : View.GONE);
            saveButton.setActivated(item.isSaved());

            shareButton.setVisibility(canShare(item) ? View.VISIBLE : View.GONE);
        } else {
            actionsBar.setVisibility(View.GONE);
        }
    }

    /**
     * Saving needs both the save feature and a public item; the holder argument is not used.
     */
    private boolean canSave(ItemHolder i, T item) {
        return item.getFeatures().getSave() && item.isPublic();
    }

    private boolean canComment(T item){
        return item.getFeatures().getComment();
    }

    /**
     * Depends only on a signed-in user without restricted UX, not on the item.
     */
    private boolean canFollow(ItemHolder i, T item){
        CurrentUser me;
        return ( me = ProfileManager.getInstance().getUser()) != null && !me.getRestrictedUX();
    }

    private boolean canShare(T item){
        return item.getFeatures().getShare() && item.isPublic();
    }

    /**
     * The share-count view serves as the comment badge here.
     */
    private void bindComments(final T item, ItemHolder i) {
        final TextView commentsBadge = i.findView(R.id.shareCount);
        final TextView impressionsBadge = i.findView(R.id.impressionCount);
        int count = item.getCommentCount();

        if (commentsBadge != null) {
            // Example: a count of 0, or an item without the comment feature, hides the badge.
            if (count != 0 && canComment(item)) //Hide comment count if it is zero or if the item does not have a comment action
            {
                commentsBadge.setVisibility(View.VISIBLE);

                // Counts up to 2 use the plural resource, with the count as both quantity and
                // format argument; a count of 5 goes through the commentCount string instead.
                if (count <= 2) {
                    int preventFormat = count;
                    commentsBadge.setText(i.getContext().getResources().getQuantityString(R.plurals.comment_count, count, preventFormat));
                } else {
                    commentsBadge.setText(i.getContext().getString(R.string.commentCount, count));
                }
            }
            else
            {
                commentsBadge.setVisibility(View.GONE);
            }
        }

        // The impressions badge shows the views text, or is hidden when it is empty.
        if (impressionsBadge != null) {
            ContentTextFormatter.setTextOrHide(impressionsBadge, item.getImageViews());
        }
    }

    /**
     * Read only in unbind, to decide whether the body view's layout listener must be cleared.
     */
    private LayoutedTextView.OnLayoutListener layoutListener;
    /**
     * Builds the body, then either clips it to a fixed line budget with a clickable tail or shows
     * it whole. Returns early when the holder has no body text view.
     */
    protected void onLoaded(final T item, final ItemHolder holder) {
        super.onLoaded(item, holder);
        final LayoutedTextView textView = ((LayoutedTextView) holder.findTextView(R.id.body_text));

        if (textView == null) { return; }

        CharSequence body = buildText(item, holder);

        if (!fullText) {
            // Text items allow 11 lines and others 4. The ellipsizing call below is given one line
            // fewer (10 or 3).
            textView.setMaxLines(item instanceof TextItem ? 11 : 4);
            // Pre-clips to 100 characters per allowed line before layout. Example: a text item
            // allows 11 × 100 = 1100 characters, so a 3000-character body is cut to its first 1100
            // before ellipsizing.
            int MIN_SIZE = 100;
            int approximateLimit = textView.getMaxLines() * MIN_SIZE;
            CharSequence potentiallyClipped = body;
            if (body.length() > approximateLimit){
                potentiallyClipped = body.subSequence(0, approximateLimit);
            }

            // Measures the whole item view at exactly the display width with unbounded height, so
            // the body view has a measured width before it has been laid out.
            WindowManager wm = (WindowManager) holder.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displaymetrics);
            int specWidth = View.MeasureSpec.makeMeasureSpec(displaymetrics.widthPixels, View.MeasureSpec.EXACTLY);
            int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            View itemView = holder.getItemView();
            itemView.measure(specWidth, specHeight);

            String contentSeeMore = holder.getContext().getString(R.string.see_full_post);
            String postADiscussion = holder.getContext().getString(R.string.commentText);

            // Text-case items get an ellipsis, a newline and the see-full-post label; other items
            // get an ellipsis, three spaces and the comment label.
            SpannableStringBuilder seeMoreSpan = new SpannableStringBuilder();
            seeMoreSpan.append("…");
            if (item.isTextCase()) {
                seeMoreSpan.append("\n").append(contentSeeMore);
            } else {
                seeMoreSpan.append("   ").append(postADiscussion);
            }
            // The link span covers only the label: it starts at the tail length minus the label
            // length. Example: "…" plus three spaces is 4 characters, so a 13-character label is
            // spanned from 4 to 17. A click calls onItemCommentAction for either label.
            seeMoreSpan.setSpan(new LinkStyleSpan(ColorResolver.getColor(holder.getContext(), R.color.grey_fade), ColorResolver.getColor(holder.getContext(), R.color.grey_fade), 0, ColorResolver.getColor(holder.getContext(), R.color.verified_blue), false, false){
                @Override
                public void onClick(View widget){
                    callbacks.onItemCommentAction(holder, item);
                }
            }, seeMoreSpan.length() - (item.isTextCase() ? contentSeeMore : postADiscussion).length(), seeMoreSpan.length(), 0);

            // Lays out the clipped body with the tail against the measured width of the body view.
            ListTextLayout.INSTANCE.setEllipsizedTextFixedLines(textView, potentiallyClipped, seeMoreSpan, textView.getMeasuredWidth(), item instanceof TextItem ? 10 : 3);
        } else {
            // With full text, an empty body hides the view, and the line cap and layout listener
            // are removed.
            ContentTextFormatter.setTextOrHide(textView, body);
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.setOnLayoutListener(null);
        }
    }

    /**
     * Order: country tag, caption, mention and hashtag linking, then flag lines and reviewer
     * details. Linking runs before those lines are appended, so the appended text is not linked.
     */
    protected CharSequence buildText(T item, ItemHolder holder) {
        SpannableStringBuilder body = new SpannableStringBuilder();

        String country = item.getCountryCode();
        // Example: a queued item with country code "DE", seen by an approval-role user, starts
        // with "[DE] ".
        if (isQueuedForReview(item) && !TextUtils.isEmpty(country)) {
            body.append("[").append(country).append("] ");
        }

        body.append(item.getCaption());
        LinkifyKt.linkifyMentionsAndHashTags(body, item, holder, callbacks);

        // Flag comments need only the admin role, while the reviewer details below also show for
        // the approval role.
        if (isFlaggedForAdmin(item, holder)) {
            appendFlags(item, holder, body);
        }

        if (needsReview(item, holder)) {
            appendAuthorInfo(item, holder, body);
        }

        return body;
    }

    /**
     * Checks for a null user and a null item; true for admin or approval users looking at a queued
     * item. ActionBarHolder also uses it for its visibility.
     */
    private boolean isQueuedForReview(ContentItem item) {
        CurrentUser me = ProfileManager.getInstance().getUser();
        boolean isAdmin = me != null && (me.hasRole("admin") || me.hasRole("approval"));
        boolean isQueued = item != null && item.isQueued();
        return isAdmin && isQueued;
    }

    /**
     * Puts each non-empty flag comment on its own line as the flag label, a space and the comment,
     * all bold in the theme primary colour. Null or empty comments add no newline.
     */
    private void appendFlags(T item, ItemHolder holder, SpannableStringBuilder body) {
        for (int i = 0; i < item.getFlagCount(); i++) {
            String flag = item.getFlagComment(i);
            if (flag != null && !flag.isEmpty()) {
                    body.append("\n");
                    int pos = body.length();
                    body.append(holder.getContext().getString(R.string.flag)).append(" ");
                    body.append(flag);
                    int next = body.length();
                    body.setSpan(new StyleSpan(Typeface.BOLD), pos, next, 0);
                    body.setSpan(new ForegroundColorSpan(ColorResolver.getColor(holder.getContext(), R.color.theme_primary)), pos, next, 0);
            }
        }
    }

    /**
     * Only admins see flag comments, and only on flagged items.
     */
    private boolean isFlaggedForAdmin(T item, ItemHolder holder) {
        return item.isFlagged() && ProfileManager.getInstance().getUser().hasRole("admin");
    }


    /**
     * Passes the external link and item id to onStringAction; does nothing without callbacks or an
     * item.
     */
    private void openExternalLink(T item, ItemHolder i) {
        if (callbacks != null && item != null) {
            callbacks.onStringAction(i, item.getExternalLink(), item.getID());
        }
    }


    /**
     * True for a queued item when the current user has the admin or approval role.
     */
    boolean needsReview(T item, ItemHolder holder) {
        return item.isQueued() && (ProfileManager.getInstance().getUser().hasRole("admin") || ProfileManager.getInstance().getUser().hasRole("approval"));
    }


    /**
     * The bare newline plus the newline appendLabeled adds leaves an empty line before the author
     * stats. The language line appears only when a language was detected, and admin notes only
     * when non-empty.
     */
    private void appendAuthorInfo(T item, ItemHolder holder, SpannableStringBuilder body) {
        String lang = item.getDetectedLanguage();
        if (!TextUtils.isEmpty(lang)) {
            appendLabeled(holder, R.string.language, lang, body);
        }

        body.append("\n");
        // The four author stat lines appear only when author stats exist; the counts are written
        // as decimal integers.
        if (item.getAuthorStats() != null) {
            appendLabeled(holder, R.string.author_specialty, item.getAuthorStats().getSpecialtyObject().getLabel(), body);
            appendLabeled(holder, R.string.upload_count, Integer.toString(item.getAuthorStats().getProfileUploadsCount()), body);
            appendLabeled(holder, R.string.rejected_uploads, Integer.toString(item.getAuthorStats().getProfileRejectedCount()), body);
            appendLabeled(holder, R.string.commented_uploads, Integer.toString(item.getAuthorStats().getProfileCommentsCount()), body);
        }

        if (!TextUtils.isEmpty(item.getAdminNotes())) {
            appendLabeled(holder, R.string.admin_notes, item.getAdminNotes(), body);
        }
    }

    /**
     * Starts a new line and colours only the label in the theme primary colour, then adds a space
     * and the plain text.
     */
    void appendLabeled(ItemHolder holder, int label, CharSequence text, SpannableStringBuilder body) {
        body.append("\n");
        int pos = body.length();
        body.append(holder.getContext().getString(label));
        int next = body.length();
        body.setSpan(new ForegroundColorSpan(ColorResolver.getColor(holder.getContext(), R.color.theme_primary)), pos, next, 0);
        body.append(" ").append(text);
    }


    /**
     * A true value turns clipping off in onLoaded, despite the parameter name.
     */
    public void setFullText(boolean truncateExtraLarge) {
        this.fullText = truncateExtraLarge;
    }

    /**
     * Passes visibility straight to the footer binder.
     */
    public void setFooterVisible(boolean visible){
        footerBinder.setSponsoredVisible(visible);
    }

    /**
     * Shows the link row only when both the link and its display text are non-empty. The display
     * text is parsed as HTML, and the url label must exist whenever the link row does.
     */
    private void bindExternalLink(T i, ItemHolder holder) {
        final View clickable           = holder.findView(R.id.fetchUrl);
        final TextView externalLinkLabel = holder.findTextView(R.id.url);

        if (clickable != null) {
            if (!TextUtils.isEmpty(i.getExternalLink()) && !TextUtils.isEmpty(i.getExternalLinkDisplay())) {
                clickable.setVisibility(View.VISIBLE);
                externalLinkLabel.setText(StringExtKt.fromHtml(i.getExternalLinkDisplay()));
            } else {
                clickable.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Does nothing without callbacks or an item; ids not listed are ignored. The case labels are
     * resource ids, so the switch needs them to be compile-time constants.
     */
    protected void onAction(final int id, final ContentItem item, ItemHolder holder) {
        if (callbacks != null && item != null) {
            switch (id) {
                case R.id.commentButton:
                    callbacks.onItemPrimary(holder, item);
                    break;
                case R.id.authorAvatar:
                case R.id.authorName:
                    callbacks.onItemExtraAction(holder, item, item.getUsername());
                    break;
                case R.id.commentReply:
                    callbacks.onItemCommentAction(holder, item);
                    break;
                case R.id.followButton:
                    callbacks.onItemLikeAction(holder, item);
                    break;
                case R.id.saveButton:
                    callbacks.onItemFollowAction(holder, item);
                    break;
                case R.id.shareButton:
                    callbacks.onItemSecondary(item);
                    break;
                case R.id.commentEdit:
                    callbacks.onItemEditAction(holder, item);
                    break;
                case R.id.approveButton:
                    callbacks.onItemReportAction(holder, item);
                    break;
                case R.id.commentDelete:
                    callbacks.onItemDeleteAction(holder, item);
                    break;
                case R.id.commentPin:
                    callbacks.onItemPinAction(holder, item);
                    break;
                case R.id.shareCount:
                    callbacks.onItemShareAction(holder, item);
                    break;
                // These three ids share one handler, which also receives the clicked view looked
                // up by id on the holder.
                case R.id.overflowLink:
                case R.id.removeLink:
                case R.id.moreText:
                    callbacks.onItemViewAction(holder, holder.findView(id), item.getID(), item);
                    break;
                // Ignored while a follow of the author is already in progress.
                case R.id.authorFollow:
                    if( !item.getDoingAuthorFollow() ) {
                        callbacks.onItemHideAction(holder, item);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores the value under the item's id and the key; it is dropped when no store was given.
     */
    public void putState(T item, String key, Object value) {
        if (this.store != null) {
            this.store.put(item.getID(), key, value);
        }
    }

    /**
     * The unchecked cast to S is erased, so a wrong type only fails with ClassCastException where
     * the caller uses the result.
     */
    public <S> S getState(T item, String key) {
        if (this.store != null) {
            return (S) this.store.get(item.getID(), key);
        }

        return null;
    }

    /**
     * Stub section for an item's accepted answer, built on the container and title ids; it holds
     * its own comment text formatter.
     */
    class AnswerViewHolder extends StubVisibilityBinder<T> {
        private final CommentTextFormatter commentBinder;
        AnswerViewHolder(){
            super( R.id.answerContainer , R.id.answerTitle);
            this.commentBinder = new CommentTextFormatter();
        }

        @Override
        protected boolean isVisible (final ItemHolder i, T item){
            ProfileManager pm = ProfileManager.getInstance();
            return pm.getUser() != null && pm.getFeatureFlags() != null &&
                    item.getHasAnswer() && pm.getFeatureFlags().getFeedAcceptedAnswer()&& item.getAnswer().getComment() != null;
        }

        @Override
        protected void onStubInflated(final ItemHolder i) {
            super.onStubInflated(i);
            final View propertyStub = i.findView(R.id.answerTitle);
            final View existingAnswer = i.findView(R.id.existingAnswer);
            final View answerInformation = i.findView(R.id.answerInformation);
            answerInformation.setVisibility( View.GONE );
            existingAnswer.setVisibility( View.GONE );

            propertyStub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    T item = getBoundItem(i);
                    boolean expanded = false;
                    if(i.getTag("STATE_EXPANDED") != null )
                        expanded = (Boolean)i.getTag("STATE_EXPANDED");

                    if( !expanded ) {
                        i.setTag("STATE_EXPANDED", Boolean.valueOf(!expanded));
                        toggleExpandedViews( i );
                    } else {
                        callbacks.onItemLabelAction( i, item, item.getAnswerId() );
                    }

                }
            });
        }

        @Override
        protected void onBound(T data, ItemHolder holder) {
            bindAnswer(data, holder);
        }

        /**
         * Hides a flagged answer's author from non-admins. The name is activated when the answerer
         * is the item's author. The specialty shows with the verified icon only for verified
         * authors, and its text is set whenever author info exists.
         */
        protected void bindAnswer(final T item, ItemHolder holder) {
            super.onBound(item, holder);
            if(item.getAnswer() != null && item.getAnswer().getComment() != null) {
                final View answerAuthor = holder.findView( R.id.authorExpanded);
                final TextView answerName = holder.findView( R.id.answerName );
                final TextView answerSpecialty = holder.findView( R.id.answerSpecialty );
                final ImpactFactorView impactFactor = answerAuthor.findViewById( R.id.impactFactor );
                Comment comment = item.getAnswer().getComment();
                boolean isAdmin = ProfileManager.getInstance().getUser().hasRole( "admin" );



                if(comment.flagged && !isAdmin) {
                    answerAuthor.setVisibility( View.GONE );
                } else {
                    answerAuthor.setVisibility( View.VISIBLE );
                    answerName.setText(comment.username);
                    answerName.setActivated(TextUtils.equals(comment.username, item.getUsername()));
                    boolean verified = comment.hasAuthorInfo() && comment.isAuthorVerified();
                    answerSpecialty.setVisibility( verified ? View.VISIBLE : View.GONE);
                    if( comment.hasAuthorInfo()) {
                        answerSpecialty.setText(comment.getAuthorSpecialtyName());
                    }
                    // A drawable id of 0 removes the start drawable, so unverified authors show no
                    // icon.
                    int drawableId = verified ? R.drawable.ic_verified : 0;
                    answerSpecialty.setCompoundDrawablesWithIntrinsicBounds( drawableId, 0, 0, 0 );
                }

                commentBinder.bindCommentText( item, comment, holder );

                // The impact score and expanded state are refreshed even when the author row is
                // hidden.
                impactFactor.setImpactScore( comment.author.getImpactScore());
                toggleExpandedViews( holder );
            }

        }

        /**
         * A missing STATE_EXPANDED tag counts as collapsed, so the collapsed view shows and the
         * expanded view hides.
         */
        private void toggleExpandedViews(ItemHolder holder) {
            final View answerCollapsed  = holder.findView( R.id.answerCollapsed );
            final View answerExpanded  = holder.findView( R.id.answerExpanded );
            boolean expanded = false;
            if(holder.getTag("STATE_EXPANDED") != null )
                expanded = (Boolean)holder.getTag("STATE_EXPANDED");

            answerCollapsed.setVisibility( expanded ? View.GONE : View.VISIBLE );
            answerExpanded.setVisibility( expanded ? View.VISIBLE : View.GONE );
        }
    }

    /**
     * Review action bar stub, visible only when an admin or approval user views a queued item. Its
     * buttons go through onAction with the item bound at click time.
     */
    class ActionBarHolder extends StubVisibilityBinder<ContentItem> {
        ActionBarHolder() {
            super(R.id.actionBarContainer, R.id.actionBar);
        }

        @Override
        protected void onStubInflated(final ItemHolder i) {
            super.onStubInflated(i);

            final View replyButton   = i.findView(R.id.commentReply);
            final View likeButton    = i.findView(R.id.commentDelete);
            final View deleteButton  = i.findView(R.id.commentEdit);
            final View followButton  = i.findView(R.id.commentPin);

            View.OnClickListener likeActionListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAction(v.getId(), getBoundItem(i), i);
                }
            };

            replyButton.setOnClickListener(likeActionListener);
            likeButton.setOnClickListener(likeActionListener);
            deleteButton.setOnClickListener(likeActionListener);
            followButton.setOnClickListener(likeActionListener);
            // The approve button is looked up and wired inline, so it must exist in the inflated
            // stub.
            i.findView(R.id.approveButton).setOnClickListener(likeActionListener);
        }

        @Override
        protected boolean isVisible(ItemHolder i, ContentItem item) {
            return isQueuedForReview(item);
        }

    }

    /**
     * Static and raw-typed, so it reaches none of the outer binder's state. It is visible only for
     * flagged items and shows their categories joined into one line.
     */
    static class CategoriesHolder extends StubVisibilityBinder {
        CategoriesHolder() {
            super(R.id.categoriesContainer, R.id.categories);
        }
        @Override
        protected boolean isVisible(ItemHolder i, Object data) {
            return isFlaggedItem(i, (ContentItem) data);
        }

        protected void bindCategories(ContentItem item, ItemHolder holder) {
            super.onBound(item, holder);
            final TextView categories = holder.findTextView(R.id.categories);
            ContentTextFormatter.setTextOrHide(categories, buildCategoryText(item));
        }

        /**
         * Joins category names with " | " and removes the trailing separator. Example: Spam and
         * Abuse build "Spam | Abuse | ", which becomes "Spam | Abuse" once the last 3 characters
         * are cut; a null or empty list yields an empty string.
         */
        private CharSequence buildCategoryText(ContentItem item) {
            StringBuilder categoryString = new StringBuilder();

            List<CategoryVoteCollection> categories = item.getSortedCategories();
            if( categories != null ){
                for( CategoryVoteCollection votes : categories ){
                    categoryString.append( votes.getCategory().name ).append( " | " );
                }
            }

            if(categoryString.length() > 0){
                categoryString.delete( categoryString.length() - 3, categoryString.length() );
            }
            return categoryString;
        }

        @Override
        protected void onBound(Object o, ItemHolder holder) {
            bindCategories(( ContentItem ) o, holder);
        }

        /**
         * The categories stub shows only for items flagged as such.
         */
        protected boolean isFlaggedItem(ItemHolder i, ContentItem item) {
            return item.isFlagged();
        }
    }
}
