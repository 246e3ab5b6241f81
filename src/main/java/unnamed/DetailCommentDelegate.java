/*
 * Carries out the comment actions of a detail screen: delete, translate, flag, vote, mark as
 * answer, and link or index navigation. Most actions show an AlertDialog built on the stored
 * context and call the ApiHelper singleton. On success they refresh the screen through the
 * abstract refresh hooks and announce the change through ContentBroadcasts. Voting, flag clearing
 * and answer marking change the comment model first and put the saved values back if the request
 * fails. Error toasts from failed requests appear only while the fragment is still added.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.Comment;
import com.caltevik.android.api.content.CommentNode;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.ImageSeries;
import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.Language;
import com.caltevik.android.api.content.contentitemv2.ContentItemV2Base;
import com.caltevik.android.model.ConnectivityHelper;
import com.caltevik.android.ui.screens.detail.grandroundsv2.slidedetail.SlideDetailGrandRoundsV2Activity;
import com.caltevik.android.ui.screens.detail.zoom.ZoomGalleryActivity;

import java.util.Collection;
import java.util.List;

/**
 * Subclasses supply the refresh and tracking hooks; this class decides when each one runs.
 */
public abstract class DetailCommentDelegate implements CommentActions, LinkActionListener {
    /**
     * Used for isAdded checks before error toasts, and to start the gallery and slide activities.
     */
    private final ContentFragment fragment;
    private final MessageToaster toaster;
    private final ConnectivityHelper connectivityHelper;
    private final ContentNavigator contentNavigator;
    private final MetricsReporter metricsReporter;
    /**
     * Builds every dialog here and is the context handed to broadcasts, toasts and the helpers.
     */
    private final Context context;
    private final VerifyDialogHelper verifyDialogHelper;

    /**
     * All helpers are built from the given context. metricsReporter is shared with the navigator
     * and also logs accepted answers.
     */
    public DetailCommentDelegate(Context context, ContentFragment fragment, DetailIntentBuilder intentBuilder, final MetricsReporter metricsReporter) {
        this.connectivityHelper = new ConnectivityHelper(context);
        this.context = context;
        this.fragment = fragment;
        this.toaster = new MessageToaster(context);
        this.contentNavigator = new ContentNavigator(context, intentBuilder, metricsReporter);
        this.metricsReporter = metricsReporter;
        this.verifyDialogHelper = new VerifyDialogHelper(context, "Detail");
    }

    /**
     * Runs in two steps: a confirmation, then, for an admin, a list of deletion reasons. The list
     * position i picks the value at the same index in getDeletionReasonValues, so both arrays must
     * keep the same order. Other users delete with reason -1. Cancel does nothing.
     */
    public void onDeleteClicked(final ItemHolder holder, final CommentNode node) {
        new AlertDialog.Builder(this.context).setMessage(R.string.comment_confirm_deletion).setPositiveButton(R.string.comment_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (ProfileManager.getInstance().getUser().hasRole("admin")) {
                    new AlertDialog.Builder(DetailCommentDelegate.this.context).setTitle(R.string.comment_delete_category)
                            .setItems(Comment.getDeletionReasonStrings(holder.getContext()), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    DetailCommentDelegate.this.deleteComment(node, Comment.getDeletionReasonValues()[i]);
                                }
                            })
                            .show();
                } else {
                    DetailCommentDelegate.this.deleteComment(node, -1);
                }

            }
        }).setNegativeButton(R.string.global_cancel, null).show();
    }

    /**
     * On success, the returned item supplies the id, comment count and has-commented flag sent in
     * the broadcasts, not the node's own copy.
     */
    private void deleteComment(final CommentNode commentNode, int reason) {
        ApiHelper.Companion.getInstance().deleteComment(commentNode._id, commentNode.contentItem, reason, new ApiCallback<ContentItem>() {
            @Override
            public void onSuccess(ContentItem contentItem) {
                handleDeleted(contentItem);
            }

            public void handleDeleted(ContentItem item) {
                // Refreshes this screen, then announces that the comment is gone and that the
                // comment counts changed.
                DetailCommentDelegate.this.refreshContent();
                ContentBroadcasts.broadcastCommentDeleted(DetailCommentDelegate.this.context, item.getID(), commentNode._id);
                ContentBroadcasts.broadcastCommentsChanged(DetailCommentDelegate.this.context, item.getID(), item.getCommentCount(), item.getHasCommented());
            }

            public void onFailure(Exception exception) {
                // A failure that arrives after the fragment has left is dropped without a message.
                if (DetailCommentDelegate.this.fragment.isAdded()) {
                    DetailCommentDelegate.this.toaster.showMessage(0, R.string.error_couldnt_delete_comment);
                }

            }
        });
    }

    /**
     * Needs a connection; offline, it shows the language error at once and sends no request.
     * Otherwise it fetches the languages, lists their native names, and sends the picked language
     * code for this comment. A failed language fetch shows nothing.
     */
    public void onTranslateClicked(final ItemHolder holder, final CommentNode node) {
        if (this.connectivityHelper.isConnected()) {
            LanguageRepository.getInstance().fetchLanguages(false, new LanguageRepository.LanguageCallback() {
                public void onLoadFailed() {
                }

                public void onLanguagesLoaded(final List<Language> languages) {
                    CharSequence[] names = new CharSequence[languages.size()];

                    // names and languages stay parallel, so the dialog's which index maps straight
                    // back to a Language.
                    for(int index = 0; index < languages.size(); ++index) {
                        names[index] = languages.get(index).nativeName;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(DetailCommentDelegate.this.context);
                    builder.setItems(names, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final String languageCode = languages.get(which).languageCode;
                            ApiHelper.Companion.getInstance().setCommentLanguage(node._id, node.contentItem, languageCode, new ApiCallback<ContentItem>() {
                                public void onSuccess(ContentItem contentItem) {
                                    handleLanguageSet(contentItem);
                                }

                                public void handleLanguageSet(ContentItem item) {
                                    // The confirmation toast is formatted with the language code
                                    // itself, not the native name.
                                    DetailCommentDelegate.this.refreshContent();
                                    ContentBroadcasts.broadcastCommentsChanged(DetailCommentDelegate.this.context, item.getID(), item.getCommentCount(), item.getHasCommented());
                                    MessageHelper.INSTANCE.showTopToast(DetailCommentDelegate.this.context, DetailCommentDelegate.this.context.getString(R.string.language_changed, new Object[]{languageCode}), Toast.LENGTH_SHORT);
                                }

                                public void onFailure(Exception exception) {
                                    if (DetailCommentDelegate.this.fragment.isAdded()) {
                                        DetailCommentDelegate.this.toaster.showMessage(0, R.string.error_couldnt_set_comment_language);
                                    }

                                }
                            });
                        }
                    });
                    builder.setNegativeButton(R.string.global_cancel, null);
                    builder.show();
                }
            });
        } else {
            this.toaster.showMessage(R.string.error_couldnt_set_comment_language);
        }
    }

    /**
     * An unflagged comment opens the report dialog. For a flagged comment and an admin user, it
     * clears the flag locally, redraws the row, then sends the request through voteComment. A
     * flagged comment for any other user does nothing.
     */
    public void onFlagClicked(ItemHolder holder, final CommentNode node) {
        if(!node.comment.flagged) {
            ContentItem content = node.contentItem;
            FlagReportDialogs.showReportDialog(holder.getContext(), content.getContentType(), content.getID(), content.getImageType(), node._id);
        } else if(node.comment.flagged && ProfileManager.getInstance().getUser().hasRole("admin")) {
            // Cleared before the request so the row redraws at once; onFailure sets the flag back
            // to true.
            node.comment.flagged = false;
            this.refreshItem(holder.getItemIndex());
            ApiHelper.Companion.getInstance().voteComment(node.contentItem, node.comment, new ApiCallback() {
                public void onSuccess(Object v) {
                    this.handleFlagCleared((Void)v);
                }

                public void handleFlagCleared(Void ignored) {
                    ContentBroadcasts.broadcastCommentFlagChanged(DetailCommentDelegate.this.context, node.contentItem.getID(), node.comment._id, false);
                    MessageHelper.INSTANCE.showToast(DetailCommentDelegate.this.context, R.string.comment_flag_cleared, Toast.LENGTH_SHORT);
                }

                public void onFailure(Exception exception) {
                    node.comment.flagged = true;
                    // The rollback redraws the whole comment list, not just the single row.
                    DetailCommentDelegate.this.refreshComments();
                }
            });
        }

    }

    /**
     * The url is not used; every comment link click only shows the verify prompt.
     */
    public void onCommentUrlClick(CharSequence url) {
        this.verifyDialogHelper.showVerifyPrompt();
    }

    public void onMarkAnswerClicked(final ItemHolder holder, final CommentNode node) {
        // Works as a toggle: the comment that is already accepted is offered for unmarking, any
        // other for marking. The title, message and button ids all follow that choice.
        final boolean markAsAnswer = !node.contentItem.isAcceptedComment(node.comment);
        int title = markAsAnswer?R.string.comment_confirm_mark_as_answer:R.string.comment_confirm_unmark_as_answer;
        int message = markAsAnswer?R.string.comment_confirm_mark_as_answer_message:R.string.comment_confirm_unmark_as_answer_message;
        int positiveButtonId = markAsAnswer?R.string.button_mark_as_answer:R.string.button_remove_answer;
        this.showConfirmDialog(title, message, positiveButtonId, R.string.global_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // showConfirmDialog gives both buttons the same listener, so only the positive
                // button may act.
                if(i == DialogInterface.BUTTON_POSITIVE) {
                    DetailCommentDelegate.this.setAcceptedAnswer(node, markAsAnswer);                   
                }

            }
        });
    }

    private void setAcceptedAnswer(final CommentNode node, final boolean accepted) {
        // Applied locally before the request. On failure the local change is rolled back and an
        // error message is shown.
        final Comment previous = accepted ? node.contentItem.getAcceptedComment() : node.comment;
        // previous is what a rollback restores. When marking, it is the comment accepted before,
        // which may be another comment or null. When unmarking, it is this comment. Example: A is
        // accepted, the user marks B, and a failure puts A back.
        node.contentItem.setAcceptedComment(accepted ? node.comment : null);
        this.refreshAnswerState();
        AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("Paging", accepted?"AnswerMarked":"AnswerUnmarked");
        final ContentItem contentItem = node.contentItem;
        // Sends the new accepted comment id, or null to clear the answer.
        ApiHelper.Companion.getInstance().updateImageFlag(contentItem.getID(), contentItem.getImageType(), accepted ? node.comment._id : null, new ApiCallback() {
            public void onSuccess(Object v) {
                this.handleAnswerSet((Void)v);
            }

            public void handleAnswerSet(Void ignored) {
                // The metric is logged even after the fragment has left; only the refresh needs
                // the fragment attached.
                DetailCommentDelegate.this.metricsReporter.logAnswerAccepted(contentItem.getID(), node.comment._id, accepted);
                if (!DetailCommentDelegate.this.fragment.isAdded()) {
                    return;
                } else {
                    DetailCommentDelegate.this.refreshContent();
                }
            }

            public void onFailure(Exception exception) {
                // Restores previous and redraws the answer state before any message is shown.
                Log.e("DetailCommentDelegate", "Failed to mark as answer", exception);
                node.contentItem.setAcceptedComment(previous);
                DetailCommentDelegate.this.refreshAnswerState();
                if (DetailCommentDelegate.this.fragment.isAdded()) {
                    DetailCommentDelegate.this.toaster.showMessage(0, R.string.error_no_connection);
                }
            }
        });
    }

    /**
     * Replies view: this comment is the root and nothing is selected.
     */
    public void onShowRepliesClicked(final ItemHolder holder, final CommentNode node) {
        this.trackEvent(node.comment._id, null);
    }

    /**
     * Parent view: the parent is the root and this comment is the selected one.
     */
    public void onShowParentClicked(final ItemHolder holder, final CommentNode node) {
        this.trackEvent(node.parentID, node.comment._id);
    }

    /**
     * Offline, only the no-connection message shows and the comment is left untouched. Otherwise
     * the vote is applied locally first with isVoting set, the old weight and sum are kept, and
     * the request either confirms the change or restores them.
     */
    public void onVoteClicked(final ItemHolder holder, final CommentNode node, boolean upvote) {
        if(!this.connectivityHelper.isConnected()) {
            this.toaster.showMessage(R.string.error_no_connection);
        } else {
            Comment comment = node.comment;

            comment.isVoting = true;
            final int previousWeight = node.comment.currentUserVoteWeight;
            final int previousSum = node.comment.voteSum;
            int votingWeight = ProfileManager.getInstance().getUser().getVotingWeight();
            // voting again in the same direction withdraws the vote
            int direction;
            // Example with a previous weight of 3: an upvote fails the first clause and gives 0; a
            // downvote gives -1, switching sides. From 0, or from the opposite side, the click
            // takes its own direction.
            if((previousWeight < 1 || !upvote) && (previousWeight > -1 || upvote)) {
                direction = upvote?1:-1;
            } else {
                direction = 0;
            }


            // Example: voting weight 3, previous weight -3, upvote gives newWeight 3 and
            // weightDelta 6, so voteSum rises by 6. Withdrawing from 3 gives newWeight 0 and a
            // delta of -3.
            final int newWeight = votingWeight * direction;
            int weightDelta = newWeight - node.comment.currentUserVoteWeight;

            node.comment.currentUserVoteWeight = newWeight;
            node.comment.voteSum = node.comment.voteSum + weightDelta;
            this.refreshComments();
            // The request carries direction (1, -1 or 0), not newWeight.
            ApiHelper.Companion.getInstance().getCommentVotes(node._id, node.contentItem.getContentType(), node.contentItem.getID(), node.contentItem.getImageType(), direction, new ApiCallback() {
                public void onSuccess(Object v) {
                    this.handleVotes((List)v);
                }

                // The returned list is not read; the broadcast carries the locally computed weight
                // and vote sum.
                public void handleVotes(List votingComments) {
                    node.comment.isVoting = false;
                    DetailCommentDelegate.this.refreshComments();
                    ContentBroadcasts.broadcastCommentVoteChanged(DetailCommentDelegate.this.context, node.contentItem.getID(), node._id, newWeight, node.comment.voteSum);
                    DetailCommentDelegate.this.refreshContent();
                }

                // Restores the saved weight and sum and clears isVoting, so the row shows the
                // state from before the click.
                public void onFailure(Exception exception) {
                    node.comment.isVoting = false;
                    node.comment.currentUserVoteWeight = previousWeight;
                    node.comment.voteSum = previousSum;
                    DetailCommentDelegate.this.refreshComments();
                    if(DetailCommentDelegate.this.fragment.isAdded()) {
                        DetailCommentDelegate.this.toaster.showMessage(0, R.string.error_no_connection);
                    }

                }
            });
        }
    }

    /**
     * Text, link, long-press, content and category clicks are all passed to contentNavigator
     * unchanged.
     */
    public void onTextClick(ItemHolder holder, Object data, String text) {
        this.contentNavigator.onTextClick(holder, data, text);
    }

    public void onLinkClick(ItemHolder holder, Object data, String link) {
        this.contentNavigator.onLinkClick(holder, data, link);
    }

    /**
     * providerData may be a CommentNode, whose content item is used, or a ContentItem. Anything
     * else gives null and nothing opens. An index outside the image set or card list is ignored.
     */
    public void onIndexClick(ItemHolder holder, Object providerData, final int index) {
        ContentItem parent;
        if(providerData instanceof CommentNode) {
            parent = ((CommentNode)providerData).contentItem;
        } else if(providerData instanceof ContentItem) {
            parent = (ContentItem)providerData;
        } else {
            parent = null;
        }

        Intent intent;
        if(parent instanceof ImageSet) {
            ImageSet imageSet = (ImageSet)parent;
            if(index >= 0 && index < imageSet.imageSet.size()) {
                intent = new Intent(this.context, ZoomGalleryActivity.class);
                intent.putExtra("PARAM_CONTENT_ID", imageSet.getID());
                // The gallery gets the whole set with its captions and starts at index. For
                // example, index 2 of a five-image set opens the third image.
                intent.putExtra("PARAM_CONTENT", CollectionBundles.toArrayList((Collection)imageSet.getSetAsDisplayableImages()));
                intent.putExtra("PARAM_CAPTIONS", imageSet.getSetCaptions());
                intent.putExtra("PARAM_SET_INDEX", index);
                this.fragment.startActivity(intent);
            }
        } else if(parent instanceof ContentItemV2Base) {
            ContentItemV2Base adaptiveContentItem = (ContentItemV2Base)parent;
            if(index >= 0 && index < adaptiveContentItem.getCards().size()) {
                intent = new Intent(this.context, SlideDetailGrandRoundsV2Activity.class);
                intent.putExtra("grandRoundsItem", parent);
                intent.putExtra("itemIndex", index);
                intent.putExtra("algoQuery", "");
                // Launched for a result with request code 0 and an empty algoQuery.
                this.fragment.startActivityForResult(intent, 0);
            }
        } else if(parent instanceof ImageSeries) {
            ImageSeries imageSeries = (ImageSeries)parent;
            MediaRequestManager.getInstance().loadUrl(imageSeries.imageSeries, new SeriesCallback() {
                public void onProgress(long read, long total) {
                }

                public void onLoaded(ImageSeries2 series) {
                    if(index >= 0) {
                        series.getFrameCount();
                    }

                }

                public void onError(int rc, Throwable cause) {
                }
            });
        }

    }

    public void onLinkLongClick(ItemHolder holder, Object data, String link) {
        this.contentNavigator.onLinkLongClick(holder, data, link);
    }

    public void onContentClick(ItemHolder holder, Object data) {
        this.contentNavigator.onContentClick(holder, data);
    }

    public void onCategoryItemClick(Object data, ItemHolder holder, Category category) {
        this.contentNavigator.openCategory(data, holder, category);
    }

    /**
     * Called after a server-confirmed change (delete, language set, answer set, vote) and for a
     * request code 100 result with RESULT_OK.
     */
    protected abstract void refreshContent();

    /**
     * Redraws one row by its holder's index; used when an admin clears a flag.
     */
    protected abstract void refreshItem(int index);

    /**
     * Redraws the comment list; used around votes and when a flag clear fails.
     */
    protected abstract void refreshComments();

    /**
     * Redraws the accepted-answer state, both before the request and on rollback.
     */
    protected abstract void refreshAnswerState();

    /**
     * rootId is the comment whose thread is shown. selectedId is null for replies, or the clicked
     * comment when its parent is shown.
     */
    protected abstract void trackEvent(String rootId, String selectedId);

    /**
     * A zero id leaves that part out; a zero positive id means no positive button at all. Both
     * buttons get the same listener, which receives the button constant as its int.
     */
    private void showConfirmDialog(int title, int message, int positiveButtonId, int negativeButtonId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        if(title != 0) {
            builder.setTitle(title);
        }

        if(message != 0) {
            builder.setMessage(message);
        }

        if(positiveButtonId != 0) {
            builder.setPositiveButton(positiveButtonId, listener);
        }

        if(negativeButtonId != 0) {
            builder.setNegativeButton(negativeButtonId, listener);
        }

        builder.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes only for request code 100 with RESULT_OK.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK) {
            this.refreshContent();
        }

    }
}
