/*
 * Handles every user action on a case card in a feed, including opening detail screens, following
 * cases and authors, sharing, saving, flagging, deleting, moderating, editing admin notes, setting
 * the language and playing video. Several actions change the local ContentItem or User first,
 * redraw through the abstract refresh hooks, then call ApiHelper; on success they broadcast the
 * change, and on failure they restore the old values and show an error. Subclasses own the list UI
 * and supply refreshList, refreshCase and onCaseUpdated, and may override onCaseRemoved. Detail
 * screens open through the DetailIntentBuilder with the feed's algo query read from the holder's
 * tag, while link, category and text taps are forwarded to a ContentNavigator.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import com.facebook.R;
import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.Descriptor;
import com.caltevik.android.api.content.FeedItem;
import com.caltevik.android.api.content.ImageItem;
import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.Language;
import com.caltevik.android.api.content.User;
import com.caltevik.android.api.content.VideoItem;
import com.caltevik.android.api.content.contentitemv2.Card;
import com.caltevik.android.ui.screens.cme.slides.CmeSlidesActivity;
import com.caltevik.android.ui.screens.collections.AddToCollectionActivity;
import com.caltevik.android.ui.screens.expertise.ExpertSearchActivity;
import com.caltevik.android.ui.screens.flag.ReportActivity;
import com.caltevik.android.ui.screens.video.FullscreenVideoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles actions for case cards.
 */
public abstract class CaseCardPresenter implements ContentItemListener {
    /**
     * Host activity that starts the other screens and dialogs and supplies the context for
     * broadcasts.
     */
    protected final Activity activity;
    /**
     * Opens detail screens for an item, passing the view type, adapter position and algo query.
     */
    protected final DetailIntentBuilder presenter;
    private final String source;
    /**
     * Built here from the same activity, builder and reporter, and used only by the forwarding
     * click methods near the end.
     */
    private final LinkActionListener itemDelegate;
    private final MessageToaster errorToaster;
    /**
     * May be null; share then does nothing, and report and expert search start from the activity
     * instead.
     */
    private final ContentFragment fragment;
    /**
     * Receives a logEvent call for most actions, tagged with the item id, an action label and the
     * source string.
     */
    private final MetricsReporter socialApi;

    public CaseCardPresenter(Activity activity, ContentFragment fragment, DetailIntentBuilder presenter, MetricsReporter socialApi, String source) {
        this.activity = activity;
        this.fragment = fragment;
        this.errorToaster = new MessageToaster(activity);
        this.itemDelegate = new ContentNavigator(activity, presenter, socialApi);
        this.presenter = presenter;
        this.source = source;
        this.socialApi = socialApi;
    }

    @Override
    public void onItemExtraAction(ItemHolder holder, ContentItem item, Object... params) {
        // A tap on the author's avatar or name hands on the username: it opens the author's profile.
        if (params.length >= 1 && params[0] instanceof String) {
            onTextClick(holder, item, (String) params[0]);
            return;
        }
        // Logged only for image and item taps, since the username branch above has already
        // returned.
        socialApi.logEvent(item.getID(), "Case Card", source);
        String algoQuery = sourceOf(holder);

        // Otherwise params[0] is a boxed Integer image index. Without params, or for non-ImageSet
        // items, the whole item opens instead.
        if (item instanceof ImageSet && params.length >= 1) {
            ImageSet imageSet = (ImageSet) item;
            // Unboxing cast, so params[0] must be an Integer; any other type throws here.
            int pos = (int) params[0];
            presenter.launchImageSet(imageSet, pos, "ImageViewTypeFull", holder.getPosition(), algoQuery);
        } else {
            presenter.launchItem(item, "ImageViewTypeFull", holder.getPosition(), algoQuery);
        }
    }

    @Override
    public void onItemCommentAction(ItemHolder holder, final ContentItem item) {
        // The label "See More" is logged even though this is the comment action; the item opens in
        // full view like a plain tap.
        socialApi.logEvent(item.getID(), "See More", source);

        String algoQuery = sourceOf(holder);

        presenter.launchItem(item, "ImageViewTypeFull", holder.getPosition(), algoQuery);
    }

    @Override
    public void onItemShareAction(ItemHolder holder, ContentItem item) {
        // Both this and onItemPrimary open the detail screen with the extras flag set, and they
        // differ only in the label they log.
        socialApi.logEvent(item.getID(), "View X Comments", source);
        showCaseDetails(holder, item);
    }

    @Override
    public void onItemPrimary(ItemHolder holder, final ContentItem item) {
        socialApi.logEvent(item.getID(), "Comment", source);
        showCaseDetails(holder, item);
    }

    private void showCaseDetails(ItemHolder holder, final ContentItem item) {
        String algoQuery = sourceOf(holder);

        // The true flag is the only thing that sets this apart from launchItem.
        presenter.launchItemWithExtras(item, true, "ImageViewTypeFull", holder.getPosition(), algoQuery);
    }

    private String sourceOf(ItemHolder holder) {
        // The feed tag is present only for holders bound from a feed; otherwise the algo query is
        // null and the launch goes ahead without one.
        FeedItem feedItem = (FeedItem) holder.getTag("__FEED_CONTENT");
        return feedItem != null ? feedItem.getAlgoQuery() : null;
    }

    @Override
    public void onItemLikeAction(ItemHolder holder, final ContentItem item) {
        socialApi.logEvent(item.getID(), "Case Follow", source);
        // The parent view is used only as the context for the success toast.
        updateFollowState((View) holder.getItemView().getParent(), item);
        // Redraws at once with the toggled state and count set synchronously inside
        // updateFollowState, before the request returns.
        refreshCase(holder);
    }

    /**
     * Toggles the case follow state on the item, adjusts the follower count and sends the change,
     * rolling back on failure. For example, following=true with 10 followers becomes
     * following=false with 9; if the request fails, it goes back to true and 10.
     */
    private void updateFollowState(final View view, final ContentItem item) {
        final boolean oldState = item.getFollowing();
        boolean newState = !oldState;
        // Saved before any change so that rollback restores the exact count instead of undoing the
        // arithmetic.
        final int oldCount = item.getFollowers();

        item.setFollowing(newState);
        // Only one of these two branches runs, because newState is the negation of oldState.
        if (oldState) {
            item.setFollowers(item.getFollowers() - 1);
        }
        if (newState) {
            item.setFollowers(item.getFollowers() + 1);
        }

        ArrayList<String> ids = CollectionUtils.listOf(item.getID());
        // The ids go in the third list slot, the one used for content items; the user follow
        // methods below pass theirs in the second slot.
        ApiHelper.Companion.getInstance().setSubscriptions(null, null, ids, item.getFollowing(), new ApiRequest.ApiCallback<Void>() {
            @Override
            public void handleSuccess(Void result) {
                // Reads the item's current values, which at this point hold the optimistic new
                // state.
                ContentBroadcasts.broadcastCaseFollowChanged(activity, item.getID(), item.getFollowers(), item.getFollowing());
                if (item.getFollowing()) {
                    MessageHelper.INSTANCE.showToast(view.getContext(), R.string.follow_case_toast, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                item.setFollowing(oldState);
                item.setFollowers(oldCount);
                // A failed follow refreshes the whole list rather than the single case.
                refreshList();
                errorToaster.showMessage(0, R.string.error_follow);
            }
        });
    }

    @Override
    public void onItemSecondary(ContentItem item) {
        // Tracked before the fragment check, so a share tap is counted even when no dialog can be
        // shown.
        AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("Referral", "ClickShare");
        socialApi.logEvent(item.getID(), "Share", source);
        ShareContentFragment newFragment = ShareContentFragment.Factory.newInstance(item.getID(), false, source);

        if (fragment != null) {
            // The share dialog needs a fragment manager and a target fragment, so without a
            // hosting fragment nothing is shown.
            newFragment.setTargetFragment(fragment, 0);
            newFragment.show(fragment.getFragmentManager(), "share");
        }
    }

    @Override
    public void onItemFollowAction(ItemHolder holder, ContentItem item) {
        socialApi.logEvent(item.getID(), "Save", source);
        Intent intent = new Intent(holder.getContext(), AddToCollectionActivity.class);
        intent.putExtra("PARAM_CASE_ITEM", item);
        // The result comes back to the activity's onActivityResult with request code 2000.
        activity.startActivityForResult(intent, 2000);
    }

    @Override
    public void onItemViewAction(ItemHolder holder, View view, String text, ContentItem item) {
        new ContentActionDialog(holder.getContext(), holder, item, this).showAt(view, 1000);
    }

    @Override
    public void onItemTertiary(ContentItem item) {
        socialApi.logEvent(item.getID(), "Flag Case", source);
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("PARAM_FLAG_TYPE", 0);
        intent.putExtra("PARAM_IMAGE_TYPE", item.getImageType());
        intent.putExtra("PARAM_ITEM_ID", item.getID());
        // Starting from the fragment, when there is one, sends the launch through it; otherwise
        // the activity starts the report screen.
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Public entry without a holder: the dialog's confirm path skips the immediate card redraw and
     * relies on refreshList after the response.
     */
    public void unflagOrDelete(ContentItem item) {
        onItemSaveAction(null, item);
    }

    @Override
    public void onItemSaveAction(final ItemHolder holder, final ContentItem item) {
        // After confirmation the flag is cleared locally at once, then flagContent is called;
        // success resets the image type to 0 and refreshes the list, while failure sets the flag
        // back to true. The dialog has no negative button, so dismissing it leaves everything
        // unchanged.
        socialApi.logEvent(item.getID(), "Unflag Case", source);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.flag_report_title);
        builder.setMessage(R.string.flag_report_message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                item.setFlaggedImage(false);
                // The holder is null when the call comes from unflagOrDelete.
                if (holder != null) {
                    refreshCase(holder);
                }
                ApiHelper.Companion.getInstance().flagContent(item, new ApiRequest.ApiCallback<Void>() {
                    @Override
                    public void handleSuccess(Void result) {
                        ContentBroadcasts.broadcastCaseFlagChanged(activity, item.getID(), false);
                        item.setFlaggedImage(false);
                        if (item instanceof ContentItem) {
                            item.setImageType(0);
                            refreshList();
                            ContentBroadcasts.broadcastCaseFlagChanged(activity, item.getID(), false);
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        item.setFlaggedImage(true);
                        refreshList();
                        errorToaster.showMessage(0, R.string.flagged_image_message);
                    }
                });
            }
        }).show();
    }

    @Override
    public void onItemNamed(final String itemId, final ContentItem item) {
        // Logged before confirmation, so a cancelled delete is still recorded.
        socialApi.logEvent(itemId, "Delete Case", source);

        AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(activity);
        deleteBuilder.setMessage(R.string.confirm_delete_case);
        deleteBuilder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final CurrentUser user = ProfileManager.getInstance().getUser();

                // The author of the case, and any user without the admin role, deletes directly
                // with no reason. Only an admin deleting someone else's case goes on to pick a
                // reason.
                if (user.usernameEquals(item.getUsername()) || !user.hasRole("admin")) {
                    deleteCase(itemId, item, null, null);
                    return;
                }

                // Labels come from getCaseDeleteStrings, and the chosen index is looked up in
                // getCaseDeleteReasons, so both arrays must list the same reasons in the same
                // order.
                final String[] reasons = RejectReason.Companion.getCaseDeleteStrings();
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.adapter_reject_reason, reasons) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View itemView = super.getView(position, convertView, parent);
                        // Each row gets a content description built from its label, giving every
                        // reason row a distinct identifier.
                        itemView.setContentDescription("Case_DeleteReason_" + reasons[position]);
                        return itemView;
                    }
                };

                AlertDialog.Builder reasonBuilder = new AlertDialog.Builder(activity);
                reasonBuilder.setTitle(R.string.case_reject_reasons_title);
                reasonBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final RejectReason reason = RejectReason.Companion.getCaseDeleteReasons()[which];
                        // A null reason at that index falls through to a delete without a reason,
                        // which deleteCase sends as a plain content delete.
                        if (reason != null && reason.getIncludeMessage()) {
                            // The message dialog is shown without the draft/publish choice, so the
                            // isPublish argument here is always false and is ignored.
                            showReasonDialog(false, false, R.string.case_reject_message_title, 0, new ReasonCallback() {
                                @Override
                                public void onReasonEntered(boolean isPublish, String reasonMessage) {
                                    deleteCase(itemId, item, reason, reasonMessage);
                                }
                            });
                        } else {
                            deleteCase(itemId, item, reason, null);
                        }
                    }
                });

                reasonBuilder.show();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Removes the case through onCaseRemoved before the request is sent. On failure only a toast
     * appears, and the case stays removed from the list.
     */
    private void deleteCase(final String itemId, final ContentItem item, final RejectReason reason, final String message) {
        onCaseRemoved(itemId);

        ApiRequest.ApiCallback<Void> callback = new ApiRequest.ApiCallback<Void>() {
            @Override
            public void handleSuccess(Void result) {
                ContentBroadcasts.broadcastCaseDeleted(activity, itemId);
            }

            @Override
            public void onFailure(Exception exception) {
                MessageHelper.INSTANCE.showToast(activity, R.string.error_generic, Toast.LENGTH_SHORT);
            }
        };

        // A reason that carries a delete constant turns the delete into an image report with that
        // constant and the optional message; anything else uses the plain delete call.
        if (reason != null && reason.getDeleteConstant() != null) {
            ApiHelper.Companion.getInstance().reportImage(item.getImageID(), item.getImageType(), reason.getDeleteConstant(), message, callback);
        } else {
            ApiHelper.Companion.getInstance().deleteContentItem(item, callback);
        }
    }

    /**
     * Optimistically flips the follow state of a user shown on the card and marks the request as
     * in flight with doingFollow. Failure restores wasFollowing and clears the in-flight flag.
     */
    @Override
    public void onUserAction(final ItemHolder holder, final User user, final boolean wasFollowing) {
        user.setFollowing(!wasFollowing);
        user.setDoingFollow(true);
        refreshCase(holder);

        ArrayList<String> ids = CollectionUtils.listOf(user.getID());
        ApiHelper.Companion.getInstance().setSubscriptions(null, ids, null, !wasFollowing, new ApiRequest.ApiCallback<Void>() {
            @Override
            public void handleSuccess(Void result) {
                // The card is not redrawn on success, so clearing doingFollow shows only on the
                // next redraw.
                user.setDoingFollow(false);
                ContentBroadcasts.broadcastUserFollowChanged(activity, user.getID(), !wasFollowing);
            }

            @Override
            public void onFailure(Exception exception) {
                user.setFollowing(wasFollowing);
                user.setDoingFollow(false);
                refreshCase(holder);
            }
        });
    }

    @Override
    public void onItemHideAction(final ItemHolder holder, final ContentItem item) {
        // Same optimistic pattern as onUserAction, but the state lives on the item's first author
        // and the in-flight flag lives on the item.
        final boolean wasFollowing = item.getFirstAuthor().getFollowing();
        item.getFirstAuthor().setFollowing(!wasFollowing);
        item.setDoingAuthorFollow(true);
        refreshCase(holder);

        ArrayList<String> ids = CollectionUtils.listOf(item.getFirstAuthor().get_id());
        ApiHelper.Companion.getInstance().setSubscriptions(null, ids, null, !wasFollowing, new ApiRequest.ApiCallback<Void>() {
            @Override
            public void handleSuccess(Void result) {
                item.setDoingAuthorFollow(false);
                // The author id is read again here, after the request, rather than reusing the ids
                // list built above.
                ContentBroadcasts.broadcastUserFollowChanged(activity, item.getFirstAuthor().get_id(), !wasFollowing);
            }

            @Override
            public void onFailure(Exception exception) {
                item.getFirstAuthor().setFollowing(wasFollowing);
                item.setDoingAuthorFollow(false);
                refreshCase(holder);
            }
        });
    }

    @Override
    public void onStringAction(ItemHolder holder, String object, String id) {
        // Opens the link with both the activity and the holder's context, then logs it as a
        // sponsored link under the given id.
        LinkOpener.INSTANCE.openLink(activity, holder.getContext(), object);
        socialApi.logEvent(id, "sponsoredLink", source);
    }

    @Override
    public void onDescriptorAction(ItemHolder holder, Descriptor object) {
        Intent intent = new Intent(activity, ExpertSearchActivity.class);
        intent.putExtra("PARAM_DESCRIPTOR_NAME", object.getDescriptorName());
        intent.putExtra("PARAM_DESCRIPTOR_ID", object.getDescriptorID());
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onItemReportAction(ItemHolder holder, final ContentItem item) {
        // Approval is not optimistic: the image type is reset to 0 and the case redrawn only after
        // the server accepts.
        ApiHelper.Companion.getInstance().approveImage(item.getID(), new ApiRequest.ApiCallback<Void>() {
            @Override
            public void handleSuccess(Void result) {
                ContentBroadcasts.broadcastQueuedCaseAccepted(activity, item.getID());
                item.setImageType(0);
                onCaseUpdated(item);
            }

            @Override
            public void onFailure(Exception exception) {
                errorToaster.showMessage(0, R.string.error_case_action);
            }
        });
    }

    @Override
    public void onItemDeleteAction(final ItemHolder holder, final ContentItem item) {
        // Unlike the delete flow, this lists every RejectReason value, and each label is resolved
        // from its string resource in the holder's context.
        final RejectReason[] reasons = RejectReason.values();
        String[] labels = new String[reasons.length];
        for (int i = 0; i < reasons.length; i++) {
            labels[i] = holder.getContext().getString(reasons[i].getRejectLabel());
        }

        AlertDialog.Builder rejectBuilder = new AlertDialog.Builder(holder.getContext())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        final RejectReason reason = reasons[index];
                        // Reasons that take a message open the text dialog with a draft/publish
                        // choice. The others only ask for confirmation and then moderate with no
                        // notes.
                        if (reason.getIncludeMessage()) {
                            reportWithReason(item.getID(), reason);
                        } else {
                            AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(holder.getContext());
                            // The confirmation title is a format string filled with the chosen
                            // reason's label.
                            confirmBuilder.setTitle(holder.getContext().getString(R.string.confirm_reject_reason_title,
                                    holder.getContext().getString(reason.getRejectLabel())));
                            confirmBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    reportCase(item.getID(), reason, null);
                                }
                            });
                            confirmBuilder.setNegativeButton(R.string.cancel, null);
                            confirmBuilder.show();
                        }
                    }
                });
        rejectBuilder.setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onItemEditAction(final ItemHolder holder, final ContentItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_notes, null, false);
        final TextView notesView = content.findViewById(R.id.content_notes);
        final EditText editText = content.findViewById(R.id.content_notes_edit);
        // Existing notes appear read-only above the input and are hidden when null or empty; the
        // EditText always starts empty and holds only the new note.
        if (!TextUtils.isEmpty(item.getAdminNotes())) {
            notesView.setText(item.getAdminNotes());
            notesView.setVisibility(View.VISIBLE);
        } else {
            notesView.setVisibility(View.GONE);
        }

        builder.setView(content);
        builder.setTitle(R.string.case_edit_notes_title);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveAdminNotes(holder, item, editText.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Appends the new note to the local notes, prefixed with the current username, and redraws the
     * case before posting. For example, existing "x", username "u" and note "y" become "x\nu: y".
     * Only null notes skip the prefix, so empty existing notes produce "\nu: y".
     */
    private void saveAdminNotes(final ItemHolder holder, final ContentItem item, String notes) {
        final String oldNotes = item.getAdminNotes();
        if (item.getAdminNotes() == null) {
            item.setAdminNotes(notes);
        } else {
            item.setAdminNotes(item.getAdminNotes() + "\n" + ProfileManager.getInstance().getUsername() + ": " + notes);
        }
        refreshCase(holder);

        // Only the new text is posted. On success the server's item replaces the local one; on
        // failure the previous notes are restored.
        String url = ModerationLinkRegistry.INSTANCE.getQueuedNoteLink().getHref(CollectionUtils.mapOf(String.class, Object.class, new Object[]{"contentID", item.getID()}));
        // The response is parsed as an ImageItem and passed to onCaseUpdated, which replaces the
        // locally appended text.
        ApiHelper.Companion.getInstance().getClient().post(url, notes, ImageItem.class, new ApiRequest.ApiCallback<ContentItem>() {
            @Override
            public void handleSuccess(ContentItem result) {
                onCaseUpdated(result);
            }

            @Override
            public void onFailure(Exception exception) {
                item.setAdminNotes(oldNotes);
                refreshCase(holder);
            }
        });
    }

    @Override
    public void onItemPositionAction(ItemHolder holder, ContentItem item, int position) {
    }

    @Override
    public void onCardAction(ItemHolder holder, Card card, int position) {
    }

    @Override
    public void onItemPinAction(final ItemHolder holder, final ContentItem item) {
        // A load failure does nothing, so no dialog appears and the tap has no visible effect.
        LanguageRepository.getInstance().fetchLanguages(false, new LanguageRepository.LanguageCallback() {
            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onLanguagesLoaded(final List<Language> languages) {
                // Dialog rows are the languages' native names, in the order they were loaded, so
                // that which indexes straight back into languages.
                CharSequence[] items = new CharSequence[languages.size()];
                for (int i = 0; i < languages.size(); i++) {
                    items[i] = languages.get(i).nativeName;
                }

                AlertDialog.Builder selector = new AlertDialog.Builder(activity);
                selector.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String code = languages.get(which).languageCode;
                        // The language is applied and redrawn locally before the request, and both
                        // callbacks are empty, so the local value stays whatever the server
                        // answers.
                        item.setDetectedLanguage(code);
                        onCaseUpdated(item);
                        ApiHelper.Companion.getInstance().setImageLocale(item.getID(), code, new ApiRequest.ApiCallback<Void>() {
                            @Override
                            public void handleSuccess(Void result) {
                            }

                            @Override
                            public void onFailure(Exception exception) {
                            }
                        });
                    }
                });
                selector.show();
            }
        });
    }

    @Override
    public void onLinkLongClick(ItemHolder holder, Object object, String id) {
        // This method and the four below only forward to the ContentNavigator built in the
        // constructor.
        itemDelegate.onLinkLongClick(holder, object, id);
    }

    @Override
    public void onContentClick(ItemHolder holder, Object object) {
        itemDelegate.onContentClick(holder, object);
    }

    @Override
    public void onCategoryItemClick(Object type, ItemHolder holder, Category category) {
        itemDelegate.onCategoryItemClick(type, holder, category);
    }

    @Override
    public void onTextClick(ItemHolder holder, Object originalItem, String id) {
        itemDelegate.onTextClick(holder, originalItem, id);
    }

    @Override
    public void onLinkClick(ItemHolder holder, Object object, String id) {
        itemDelegate.onLinkClick(holder, object, id);
    }

    /**
     * Opens the reason dialog with the draft/publish choice. Publish sends the text through
     * rejectImage; draft moderates with the reason and the text as notes.
     */
    private void reportWithReason(final String itemId, final RejectReason reason) {
        // The reason can supply a string resource to prefill the message; 0 means no prefill.
        showReasonDialog(true, reason.isDraftByDefault(), R.string.case_reject_reason_title, reason.getAutoFilledMessage(), new ReasonCallback() {
            @Override
            public void onReasonEntered(boolean isPublish, String reasonMessage) {
                if (isPublish) {
                    reportCaseWithText(itemId, reasonMessage);
                } else {
                    reportCase(itemId, reason, reasonMessage);
                }
            }
        });
    }

    private void showReasonDialog(final boolean includePublish, boolean startAsDraft, int title, int autoFillText, final ReasonCallback callback) {
        AlertDialog.Builder reportBuilder = new AlertDialog.Builder(activity);
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_reason, null, false);
        final EditText message = content.findViewById(R.id.message);
        final View options = content.findViewById(R.id.options);
        final View draftOption = content.findViewById(R.id.publish_mode_draft);
        final View publishOption = content.findViewById(R.id.publish_mode_publish);

        // The two mode views act as a toggle: a tap activates the tapped one and deactivates the
        // other, and the activated publish view decides the result on OK.
        if (includePublish) {
            draftOption.setActivated(!startAsDraft);
            publishOption.setActivated(startAsDraft);

            View.OnClickListener modeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isPublish = v.getId() == R.id.publish_mode_publish;
                    draftOption.setActivated(!isPublish);
                    publishOption.setActivated(isPublish);
                }
            };
            draftOption.setOnClickListener(modeListener);
            publishOption.setOnClickListener(modeListener);
        } else {
            // Without the publish choice the options row is hidden, and the callback always
            // receives false.
            options.setVisibility(View.GONE);
        }

        if (autoFillText != 0) {
            message.setText(autoFillText);
        }

        reportBuilder.setView(content);
        reportBuilder.setTitle(title);
        reportBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is true only when the choice was offered and the publish view is
                // activated when OK is pressed.
                callback.onReasonEntered(includePublish && publishOption.isActivated(), message.getText().toString());
            }
        });
        reportBuilder.setNegativeButton(R.string.cancel, null);
        reportBuilder.show();
    }

    /**
     * Moderates a queued case with a reason and optional notes; the case is removed from the list
     * and a rejection broadcast sent only after success.
     */
    private void reportCase(final String itemId, RejectReason reason, String notes) {
        ApiHelper.Companion.getInstance().moderateImage(itemId, reason, notes, new ApiRequest.ApiCallback<Void>() {
            @Override
            public void handleSuccess(Void result) {
                onCaseRemoved(itemId);
                ContentBroadcasts.broadcastQueuedCaseRejected(activity, itemId);
            }

            @Override
            public void onFailure(Exception exception) {
                errorToaster.showMessage(R.string.error_generic);
            }
        });
    }

    /**
     * Rejects with free text and no reason object; on success it is handled the same way as
     * reportCase.
     */
    private void reportCaseWithText(final String itemId, String notes) {
        ApiHelper.Companion.getInstance().rejectImage(itemId, notes, new ApiRequest.ApiCallback<Void>() {
            @Override
            public void handleSuccess(Void result) {
                onCaseRemoved(itemId);
                ContentBroadcasts.broadcastQueuedCaseRejected(activity, itemId);
            }

            @Override
            public void onFailure(Exception exception) {
                errorToaster.showMessage(R.string.error_generic);
            }
        });
    }

    public ContentFragment getFragment() {
        return fragment;
    }

    public String getSource() {
        return source;
    }

    /**
     * Subclasses redraw the whole list here, after rollbacks and flag changes.
     */
    protected abstract void refreshList();

    /**
     * Does nothing by default; subclasses that show cases in a list override it to drop the case
     * with this id.
     */
    protected void onCaseRemoved(String id) {
    }

    /**
     * Redraws the single card bound to this holder after a local state change.
     */
    protected abstract void refreshCase(ItemHolder holder);

    /**
     * Receives an item changed locally or returned by the server, to be redrawn.
     */
    protected abstract void onCaseUpdated(ContentItem item);

    @Override
    public void onItemLabelAction(ItemHolder holder, final ContentItem item, String value) {
        socialApi.logEvent(item.getID(), "Accepted Answer", source);

        String algoQuery = sourceOf(holder);

        // The value is handed to the detail screen as the part to highlight.
        presenter.launchItemWithHighlight(item, value, "ImageViewTypeFull", holder.getPosition(), algoQuery);
    }

    @Override
    public void onItemViewClick(ItemHolder holder, ContentItem item, View view) {
        // The cast requires a VideoItem; a video with no URL is ignored.
        String uri = ((VideoItem) item).getVideoUrl();
        if (uri == null) {
            return;
        }

        // Pauses the shared player for this URL and saves its state before the fullscreen screen
        // takes over playback.
        VideoPlayerHolder.Companion.getOrCreate(uri).pauseAndSave();

        Intent intent = new Intent(activity, FullscreenVideoActivity.class);
        intent.putExtra("video_uri", uri);

        // The tapped view becomes the shared element named "video" in the transition to the
        // fullscreen screen.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "video");
        activity.startActivity(intent, options.toBundle());
    }

    @Override
    public void onItemLongPress(ItemHolder holder, ContentItem item) {

    }

    @Override
    public void onItemMoreAction(ItemHolder holder, ContentItem item) {
        Intent intent = new Intent(activity, CmeSlidesActivity.class);
        // Opens the slides screen for the linked content id, not the item's own id.
        intent.putExtra("contentID", item.getLinkedContentID());
        activity.startActivity(intent);
    }

    interface ReasonCallback {
        /**
         * Callers pass true when the publish mode was chosen, and implementations read the first
         * argument as a publish flag.
         */
        void onReasonEntered(boolean isDraft, String message);
    }
}
