/*
 * Binds one comment node into a recycled list row and routes taps on that row to a CommentActions
 * listener. onAttached wires click handlers once per holder, and every handler reads the node
 * bound to the holder at click time. Each bind then runs a fixed chain: indentation, new badge,
 * author, content visibility, body text, action bar, thread lines, impact score, highlight. Two
 * rules decide what is shown: a flagged comment counts as hidden unless the current user has the
 * "admin" role, and a deleted comment loses its author block and actions. The profile singleton
 * supplies the user checks; highlightedId is the only state shared across rows.
 */
package unnamed;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevik.android.api.content.Comment;
import com.caltevik.android.api.content.CommentNode;
import com.caltevik.android.ui.widgets.view.ImpactFactorView;

import java.util.Locale;

public class CommentAdapterDelegate extends BaseItemBinder<CommentNode> {

    /**
     * Receives every row action; onActionClicked skips dispatch when it is null.
     */
    protected final CommentActions listener;
    /**
     * Id of the row to flash once; highlightNewComment clears it after the first matching bind.
     */
    public String highlightedId;

    /**
     * Formats the comment body; link taps inside the text go to the same listener.
     */
    private final CommentTextFormatter bodyBinder;

    public CommentAdapterDelegate(CommentActions listener) {
        this.listener = listener;
        bodyBinder = new CommentTextFormatter().setLinkListener(listener);
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        // Runs once per holder rather than per bind, so these listeners stay attached while the
        // holder is rebound to other nodes.
        super.onAttached(holder);

        View votes = holder.findView(R.id.action_vote);
        View showReplies = holder.findView(R.id.action_show_replies);
        View showParent = holder.findView(R.id.action_show_parent);
        View flag = holder.findView(R.id.action_mark_answer);
        View overflow = holder.findView(R.id.action_overflow);
        View replyTo = holder.findView(R.id.txt_parent_name);

        View.OnClickListener actionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // readValue is evaluated on each click, so a recycled holder acts on the node it
                // currently shows, not the one bound when the listener was created.
                onActionClicked(v.getId(), readValue(holder), holder);
            }
        };

        votes.setOnClickListener(actionListener);
        showReplies.setOnClickListener(actionListener);
        showParent.setOnClickListener(actionListener);
        flag.setOnClickListener(actionListener);
        overflow.setOnClickListener(actionListener);
        replyTo.setOnClickListener(actionListener);

        setupReplyAction(holder);
    }

    protected void setupReplyAction(final ItemHolder holder) {
        View replyUsername = holder.findView(R.id.txt_user_name);
        View replyAvatar = holder.findView(R.id.img_user_avatar);

        // The username and the avatar share one click listener through this group.
        PressStateGroup pressGroup = new PressStateGroup(replyUsername, replyAvatar);
        pressGroup.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentNode item = readValue(holder);
                Comment comment = item.comment;

                // The same visibility rule as bindAuthor, so a tap on a hidden or deleted
                // comment's author area does nothing; otherwise the author's username is passed on
                // as the tapped text.
                if (!isHidden(comment, holder) && !comment.deleted) {
                    listener.onTextClick(holder, item, item.comment.username);
                }
            }
        });
    }

    @Override
    public void bind(CommentNode item, ItemHolder holder) {
        super.bind(item, holder);
        bindComment(item, holder);
    }

    /**
     * Runs in full on every bind so that no state from the holder's previous node survives;
     * highlightNewComment comes last and may clear highlightedId.
     */
    protected void bindComment(CommentNode item, ItemHolder holder) {
        updateIndentation(item, holder);
        bindNewBadge(item, holder);
        bindAuthor(item, holder);
        bindContentVisibility(item, holder);
        bodyBinder.bindCommentText(item.contentItem, item.comment, holder);
        bindActions(item, holder);
        updateThreadLines(item, holder);
        bindImpactScore(item, holder);
        highlightNewComment(item, holder);
    }

    private void highlightNewComment(final CommentNode item, final ItemHolder holder) {
        final View container = holder.findView(R.id.list_item_content_root);

        // The matching row is activated for 500 ms and then returns to normal.
        if (TextUtils.equals(item._id, highlightedId)) {
            container.setActivated(true);
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.setActivated(false);
                }
            }, 500);
            // Clearing the id makes the flash happen only once, so rebinding the row while
            // scrolling does not flash it again.
            highlightedId = null;
        }
    }

    private void updateThreadLines(CommentNode item, ItemHolder holder) {
        View root = holder.getItemView();
        View vertical = holder.findView(R.id.view_thread);
        View horizontal = holder.findView(R.id.view_horizontal_line);

        // Only a top-level row of the post view type drops the vertical line; any nested comment
        // or any other view type keeps it.
        boolean hasVerticalLine = (item.level != 0) || (holder.viewType != R.id.type_post);
        boolean hasHorizontalLine;
        if (holder.viewType == R.id.type_more || holder.viewType == R.id.type_comment) {
            // below a "more" or comment row only a top-level neighbour keeps the line
            hasHorizontalLine = holder.extra instanceof CommentNode && ((CommentNode) holder.extra).level == 0;
        } else {
            // Any other view type always draws the horizontal line.
            hasHorizontalLine = true;
        }

        vertical.setVisibility(hasVerticalLine ? View.VISIBLE : View.GONE);
        horizontal.setVisibility(hasHorizontalLine ? View.VISIBLE : View.GONE);

        // Example: a comment row whose extra is a level-0 node draws the line and gets the
        // comment_vgap bottom margin, while a response row with the line gets margin 0.
        boolean shouldLeaveSmallGap = hasHorizontalLine && holder.viewType != R.id.type_response;
        // The cast assumes the row's parent gives its children margin layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        layoutParams.bottomMargin = shouldLeaveSmallGap
                ? holder.getContext().getResources().getDimensionPixelOffset(R.dimen.comment_vgap)
                : 0;
        root.setLayoutParams(layoutParams);
    }

    protected void bindAuthor(CommentNode item, ItemHolder holder) {
        ImageView author = holder.findView(R.id.img_user_avatar);
        View authorContainer = holder.findView(R.id.authorContainer);
        TextView authorName = holder.findView(R.id.txt_user_name);
        TextView authorSpecialty = holder.findView(R.id.txt_user_specialty);

        TextView replyBody = holder.findView(R.id.txt_parent_name);

        Comment comment = item.comment;
        // The author block is shown only for a comment that is neither hidden from this user nor
        // deleted.
        if (!isHidden(comment, holder) && !comment.deleted) {
            authorContainer.setVisibility(View.VISIBLE);

            authorName.setText(comment.username);
            // Activation marks a comment written by the author of the content item, so a state
            // selector can style that name differently.
            authorName.setActivated(TextUtils.equals(comment.username, item.contentItem.getUsername()));

            ContentTextFormatter.loadThumbnail(holder.getContext(), author, comment.username);
            authorSpecialty.setText(comment.getAuthorSpecialtyName());
            // Resource id 0 clears the start drawable, so unverified authors show no badge even on
            // a recycled row.
            authorSpecialty.setCompoundDrawablesWithIntrinsicBounds(comment.isAuthorVerified() ? R.drawable.ic_verified_user_verified : 0, 0, 0, 0);

            // Some row layouts have no parent-name view, so this part is skipped for them.
            if (replyBody != null) {
                ProfileManager profileManager = ProfileManager.getInstance();
                if (item.level > 0) {
                    replyBody.setVisibility(View.VISIBLE);
                    replyBody.setAlpha(0.5f);
                    // Any row with level above 0 reads its parent's username, so nested nodes need
                    // a parent set.
                    String parentUsername = item.parent.comment.username;
                    String replyString = holder.getContext().getString(R.string.title_reply_to_object, parentUsername);
                    if (profileManager.getUser().hasRole("admin")) {
                        // Admins see the 1-based depth first. Example: level 2 gives "3 - " in
                        // front of the reply label.
                        replyString = (item.level + 1) + " - " + replyString;
                    }
                    SpannableString spannableString = new SpannableString(replyString);
                    // The medium typeface is applied to the first match of the parent username in
                    // the label.
                    int startIndex = replyString.indexOf(parentUsername);
                    spannableString.setSpan(new TypefaceSpan("sans-serif-medium"), startIndex, startIndex + parentUsername.length(), 0);
                    replyBody.setText(spannableString);
                } else {
                    replyBody.setVisibility(View.GONE);
                }
            }
        } else {
            authorContainer.setVisibility(View.GONE);

            ImageLoader2.display(author);
            // Setting the placeholder keeps a recycled row from showing the previous author's
            // picture.
            author.setImageResource(R.drawable.user_profile_2);

            if (replyBody != null) {
                replyBody.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This targets the same authorContainer view as bindAuthor and applies the same hidden/deleted
     * condition.
     */
    private void bindContentVisibility(CommentNode item, ItemHolder holder) {
        View contentLayout = holder.findView(R.id.authorContainer);
        Comment comment = item.comment;
        boolean isContentVisible = !isHidden(comment, holder) && !comment.deleted;
        contentLayout.setVisibility(isContentVisible ? View.VISIBLE : View.GONE);
    }

    private void bindActions(CommentNode item, ItemHolder holder) {
        View actions = holder.findView(R.id.actions);
        TextView votes = holder.findTextView(R.id.action_vote);
        TextView showReplies = holder.findTextView(R.id.action_show_replies);
        TextView showParent = holder.findTextView(R.id.action_show_parent);
        TextView markAnswer = holder.findView(R.id.action_mark_answer);
        View overflow = holder.findView(R.id.action_overflow);

        Comment comment = item.comment;

        // This hidden flag comes from displayState and is separate from isHidden's flag-and-role
        // check.
        boolean hidden = comment.displayState == 2;
        boolean isDeleted = comment.deleted;

        if (!isDeleted) {
            actions.setVisibility(View.VISIBLE);

            // hasVotes only adds the count to the label; a sum of zero or less shows the label
            // without a number.
            boolean hasVotes = item.comment.voteSum > 0;
            boolean isVoted = item.comment.currentUserVoteWeight >= 1;
            // Voting also needs the comment permission from the account configuration, and is
            // never offered on a flagged comment.
            boolean canVote = !hidden
                    && ProfileManager.getInstance().getAccountConfiguration().getComment()
                    && !item.comment.flagged;
            boolean isEditable = TextUtils.equals(comment.username, ProfileManager.getInstance().getUsername());
            boolean isMarkedAnswer = item.contentItem.isAcceptedComment(item.comment);
            boolean isEditingAllowed = ProfileManager.getInstance().getUser().usernameEquals(item.contentItem.getUsername());
            // && binds tighter than ||, so this means !hidden && (isMarkedAnswer || (canHaveAnswer
            // && no accepted comment && owner)); an accepted comment keeps its marker for every
            // viewer.
            boolean canMarkAnswer = !hidden && (isMarkedAnswer || item.contentItem.getCanHaveAnswer()
                    && item.contentItem.getAcceptedComment() == null
                    && isEditingAllowed);
            boolean hasActionsToShow = hasVisibleActions(item, holder);
            // Content without paging always allows replies; paged content uses the flag for the
            // section this node is in, responses or comments.
            boolean canReply = !hidden
                    && !item.comment.flagged
                    && (!item.contentItem.isPagingCase()
                    || (item.inPagedSection && item.contentItem.getCanReplyInResponses())
                    || (!item.inPagedSection && item.contentItem.getCanReplyInComments()));

            // In a paged section where the content prompts for verification, the reply button
            // stays visible but is disabled and half transparent.
            boolean isReplyAllowed = canReply && !(item.inPagedSection && item.contentItem.getPromptToVerify());

            boolean isEditAllowed = !hidden && !item.comment.flagged && isEditable && item.comment.canEdit;

            votes.setVisibility(canVote ? View.VISIBLE : View.GONE);

            if (canVote) {
                // Negative sums are clamped to 0. Example: voteSum 3 gives the helpful label plus
                // a count of "3"; voteSum -2 gives the label alone because hasVotes is false.
                int voteStatsNumber = Math.max(0, item.comment.voteSum);
                String voteStats = String.format(Locale.getDefault(), "%d", voteStatsNumber);

                SpannableStringBuilder actionButtonLabel = new SpannableStringBuilder();
                actionButtonLabel.append(holder.getContext().getString(isVoted ? R.string.action_helpful_selected : R.string.action_helpful));
                if (hasVotes) {
                    actionButtonLabel.append(holder.getContext().getString(R.string.action_helpful_count, voteStats));
                }

                votes.setText(actionButtonLabel);
                // The button is disabled while the comment's isVoting flag is set.
                votes.setEnabled(!item.comment.isVoting);
                votes.setActivated(isVoted);
            }

            showReplies.setVisibility(canReply ? View.VISIBLE : View.GONE);
            showReplies.setEnabled(isReplyAllowed);
            showReplies.setAlpha(isReplyAllowed ? 1f : 0.5f);
            // This button's visibility follows the edit permission: the user's own comment, not
            // hidden or flagged, with canEdit set.
            showParent.setVisibility(isEditAllowed ? View.VISIBLE : View.GONE);

            // The overflow button appears only when the menu would contain at least one flag,
            // unflag or delete entry.
            overflow.setVisibility(hasActionsToShow ? View.VISIBLE : View.GONE);

            markAnswer.setVisibility(canMarkAnswer ? View.VISIBLE : View.GONE);
            // Non-owners can see a marked answer but cannot press the button; only the content
            // item's owner can toggle it.
            markAnswer.setEnabled(isEditingAllowed);
            markAnswer.setActivated(isMarkedAnswer);
            markAnswer.setText(isMarkedAnswer ? R.string.title_marked_answer : R.string.title_mark_answer);
            markAnswer.setCompoundDrawablesWithIntrinsicBounds(isMarkedAnswer ? R.drawable.ic_answer_selected : 0, 0, 0, 0);
        } else {
            actions.setVisibility(View.GONE);
        }
    }

    private void bindNewBadge(CommentNode item, ItemHolder holder) {
        holder.findView(R.id.badge_new).setVisibility(item.isNewComment ? View.VISIBLE : View.GONE);
    }

    /**
     * Top-level rows sit at the screen margin with the full-size avatar; level 1 and deeper use
     * the smaller avatar, anchored to their own margin views.
     */
    private void updateIndentation(CommentNode item, ItemHolder holder) {
        View vertical = holder.findView(R.id.view_thread);
        View avatar = holder.findView(R.id.img_user_avatar);
        View body = holder.findView(R.id.body_container);
        int verticalAnchor;
        int startAvatarAnchor;
        int diameter;
        if (item.level <= 0) {
            // An anchor of 0 clears the RIGHT_OF rule left over from a deeper node that was bound
            // to this holder before.
            verticalAnchor = 0;
            startAvatarAnchor = R.id.screen_margin_start;
            diameter = holder.getContext().getResources().getDimensionPixelSize(R.dimen.comment_awatar_diameter);
        } else if (item.level == 1) {
            verticalAnchor = R.id.comment_level_1_left_margin;
            startAvatarAnchor = verticalAnchor;
            diameter = holder.getContext().getResources().getDimensionPixelSize(R.dimen.comment_awatar_l2_diameter);
        } else {
            verticalAnchor = R.id.comment_other_level_left_margin;
            startAvatarAnchor = verticalAnchor;
            diameter = holder.getContext().getResources().getDimensionPixelSize(R.dimen.comment_awatar_l2_diameter);
        }
        RelativeLayout.LayoutParams verticalParams = (RelativeLayout.LayoutParams) vertical.getLayoutParams();
        verticalParams.addRule(RelativeLayout.RIGHT_OF, verticalAnchor);
        vertical.setLayoutParams(verticalParams);

        RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
        avatarParams.addRule(RelativeLayout.RIGHT_OF, startAvatarAnchor);
        avatarParams.width = avatarParams.height = diameter;
        avatar.setLayoutParams(avatarParams);

        // The body is at least as tall as the avatar, so a one-line comment does not end above the
        // avatar's bottom edge.
        body.setMinimumHeight(diameter);
    }

    private void bindImpactScore(CommentNode item, ItemHolder holder) {
        ((ImpactFactorView) holder.findView(R.id.img_impact_score)).setImpactScore(item.comment.author.getImpactScore());
    }

    /**
     * Admins see flagged comments; all other users have them treated as hidden.
     */
    private boolean isHidden(Comment comment, ItemHolder holder) {
        ProfileManager profileManager = ProfileManager.getInstance();
        boolean isAdmin = profileManager.getUser().hasRole("admin");
        return comment.flagged && !isAdmin;
    }

    /**
     * Maps the tapped view id to a listener callback; a null listener or a node not yet bound ends
     * in no action.
     */
    private void onActionClicked(int id, final CommentNode item, final ItemHolder holder) {
        if (listener != null && item != null) {
            switch (id) {
                case R.id.action_show_replies:
                    listener.onShowRepliesClicked(holder, item);
                    break;
                case R.id.action_show_parent:
                    listener.onShowParentClicked(holder, item);
                    break;
                case R.id.action_mark_answer:
                    listener.onMarkAnswerClicked(holder, item);
                    break;
                case R.id.action_overflow:
                    showOverflowMenu(item, holder);
                    break;
                // A tap on the parent-name label goes to the share callback.
                case R.id.txt_parent_name:
                    listener.onShareClicked(holder, item);
                    break;
                case R.id.action_vote:
                    // The vote tap always passes true to the listener.
                    listener.onVoteClicked(holder, item, true);
                    break;
            }
        }
    }

    /**
     * The popup is built again on every tap, so the visible entries reflect the user's role and
     * the comment's flag state at that moment.
     */
    private void showOverflowMenu(final CommentNode item, final ItemHolder holder) {
        View actionOverflow = holder.findView(R.id.action_overflow);
        PopupMenu popupMenu = new PopupMenu(holder.getContext(), actionOverflow);
        popupMenu.inflate(R.menu.comment_overflow_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_flag:
                    // Flag and unflag share one callback, and only one of the two entries is
                    // visible at a time.
                    case R.id.menu_unflag:
                        listener.onFlagClicked(holder, item);
                        break;
                    case R.id.menu_delete:
                        listener.onDeleteClicked(holder, item);
                        break;
                    case R.id.menu_translate:
                        listener.onTranslateClicked(holder, item);
                        break;
                }
                // Every menu selection is reported as handled.
                return true;
            }
        });

        Comment comment = item.comment;
        // The user's own comment cannot be flagged; admins may unflag flagged comments; the owner
        // or an admin may delete.
        boolean isEditable = ProfileManager.getInstance().getUser().usernameEquals(comment.username);
        boolean isFlaggable = !comment.flagged && !isEditable;
        boolean isAdmin = ProfileManager.getInstance().getUser().hasRole("admin");
        boolean isUnflaggable = comment.flagged && isAdmin;
        boolean isDeletable = isEditable || isAdmin;

        MenuItem flag = popupMenu.getMenu().findItem(R.id.menu_flag);
        MenuItem unflag = popupMenu.getMenu().findItem(R.id.menu_unflag);
        MenuItem delete = popupMenu.getMenu().findItem(R.id.menu_delete);
        MenuItem translate = popupMenu.getMenu().findItem(R.id.menu_translate);

        flag.setVisible(isFlaggable);
        unflag.setVisible(isUnflaggable);
        delete.setVisible(isDeletable);
        // Translate is offered only to admins.
        translate.setVisible(isAdmin);

        popupMenu.show();
    }

    /**
     * Uses the same rules as showOverflowMenu but leaves translate out; admins always qualify
     * through delete, so this makes no difference. Example: a non-admin viewing someone else's
     * flagged comment gets false, and the overflow button is hidden.
     */
    private boolean hasVisibleActions(CommentNode item, ItemHolder holder) {
        Comment comment = item.comment;

        boolean isEditable = ProfileManager.getInstance().getUser().usernameEquals(comment.username);
        boolean isFlaggable = !comment.flagged && !isEditable;
        boolean isAdmin = ProfileManager.getInstance().getUser().hasRole("admin");
        boolean isUnflaggable = comment.flagged && isAdmin;
        boolean isDeletable = isEditable || isAdmin;

        return isFlaggable || isUnflaggable || isDeletable;
    }

    public void setHighlightedId(String highlightedId) {
        this.highlightedId = highlightedId;
    }
}
