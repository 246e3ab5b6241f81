/*
 * Builds the detail screen for one content item out of stacked data holders, all inside one
 * composite set up in the constructor. The stack holds the item row, a two-tab comment area,
 * followup sections, an inline quiz slot and a feedback slot. bind has to run first, because
 * refresh, the tab methods, the selection methods and the word count all read the item back from
 * itemHolder. bind picks which of the two binders draws the rows, fills the single-slot holders,
 * rebuilds the followups and reloads both comment threads. Tab 0 always holds pagedComments and
 * tab 1 holds allComments, so every tab method maps between those two threads through the shared
 * tab model.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.Comment;
import com.caltevik.android.api.content.CommentNode;
import com.caltevik.android.api.content.CommentSort;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.IDable;
import com.caltevik.android.api.content.LinkedSection;
import com.caltevik.android.api.content.VideoItem;
import com.caltevik.android.api.content.contentitemv2.ContentItemV2Contract;
import com.caltevik.android.ui.widgets.layoutmanager.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * Serves as its own listener for sort, feedback, reply-count and tab events, which is why it
 * passes itself four times into each binder.
 */
public class CaseDetailAdapter extends CommentAdapterBase
        implements CommentSortBinder.OnSortClickListener, ContentFeedbackAdapter.ContentFeedbackListener, CommentCountBinder.CountListener,
                   CommentTabAdapter.CommentTabListener {

    // Child adapters
    private final DetailCardsAdapter quizSection;
    /**
     * Holds the current content item and the comment sort. It is the first holder in the
     * composite, so its row comes first, and getCurrentItem reads from it.
     */
    private final CommentListAdapter itemHolder;
    /**
     * Tab 0 thread. It is loaded with filterSpecialty true: paged trees for paging cases,
     * otherwise the PhysRes trees.
     */
    private final CommentThread pagedComments;
    /**
     * Tab 1 thread, loaded with the unfiltered default comment trees.
     */
    private final CommentThread allComments;
    /**
     * Emptied and refilled by buildFollowups on every bind, with one header holder per followup
     * section that has images.
     */
    private final CompositeDataHolder followups;

    // Data holders
    private final DiscussionAdapter detailSection;
    /**
     * Two-tab model. updateSections replaces both SpecialtyTab entries on every refresh.
     */
    private final SelectionTabModel tabs;

    /**
     * Single slot that shows the inline followup quiz row. It holds null when the item cannot have
     * a followup.
     */
    private final FixedSizeDataHolder newQuizSection;
    private final FixedSizeDataHolder feedbackSection;

    /**
     * Outer feedback listener. onAnswered and onLinkClicked forward to it after updating the
     * feedback slot.
     */
    private final ContentFeedbackAdapter.ContentFeedbackListener listener;

    // Navigator
    private final MetricsReporter navigator;

    // Account
    private PrefsHelper session;
    /**
     * Returned by isExpanded and pushed to both binders. While it is true, bind leaves the
     * feedback slot empty.
     */
    private boolean readOnly;
    private final TabDataHolder tabAdapter;
    /**
     * Map shared by both threads and both binders. onCountClick writes expanded reply lengths into
     * it.
     */
    private final ParcelableMap webView;

    public CaseDetailAdapter(
        ContentItemListener contentClickListener, CommentActions linkListener, ContentItemBinder.ItemActionListener quizCallback,
        CommentThreadAdapter.EmptyFollowUpListener viewTypeCallback, CommentRow.CommentActionListener itemViewCallback, final DiscussionAdapter.EmptyAnswerListener actionsCallback,
        CaptionLinkBinder.VerificationListener imageCallback, final ContentFeedbackAdapter.ContentFeedbackListener listener,
        ImagePagerCardItem.GrandRoundsV2Listener commentCallback, ParcelableMap webView,
        int listenerIdBase, List<String> listenerIds, final MetricsReporter navigator,
        PrefsHelper session, String caseID, FragmentManager childFragments,
        boolean quizEnabled) {
        // The listener ids go to the base class, while listenerIdBase goes to the binders.
        super(listenerIds);

        this.webView = webView;
        this.listener = listener;
        this.navigator = navigator;
        this.session = session;

        itemHolder =
            new CommentListAdapter(this, session.getCommentSort());

        pagedComments = new CommentThread(webView);
        allComments = new CommentThread(webView);
        tabs = new SelectionTabModel(2);
        tabAdapter = new TabDataHolder(tabs);
        followups = new CompositeDataHolder();
        newQuizSection = new FixedSizeDataHolder(1);
        feedbackSection = new FixedSizeDataHolder(1);
        // The order of addHolder calls sets the row order: item, tabs, followups, inline quiz,
        // then feedback.
        CompositeDataHolder detailSections = new CompositeDataHolder();
        detailSections.addHolder(itemHolder);
        detailSections.addHolder(tabAdapter);
        detailSections.addHolder(followups);
        detailSections.addHolder(newQuizSection);
        detailSections.addHolder(feedbackSection);
        // Two binders read the same holders. bind picks one per item, and the constructor starts
        // with detailSection.
        detailSection =
            new DiscussionAdapter(contentClickListener, linkListener, quizCallback, viewTypeCallback,
                itemViewCallback, actionsCallback, imageCallback, this, this, this,
                this, commentCallback, webView, listenerIdBase, navigator, caseID, childFragments, quizEnabled);
        quizSection = new DetailCardsAdapter(contentClickListener, linkListener, quizCallback, viewTypeCallback, itemViewCallback,
            imageCallback, this, this, this, this,
            webView, listenerIdBase, navigator, quizEnabled);

        setDataHolder(detailSections);
        setDataBinder(detailSection);
    }

    public boolean isExpanded() {
        return readOnly;
    }

    /**
     * Both binders get the flag, so the value still holds after bind swaps binders. The feedback
     * slot only reflects the change on the next bind.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        detailSection.setContentEnabled(readOnly);
        quizSection.setExpanded(readOnly);
    }

    public void bind(ContentItem contentItem, int positionInList) {

        // Items flagged with a new quiz are drawn by quizSection, and all others by detailSection.
        setDataBinder(contentItem.getHasNewQuiz() ? quizSection : detailSection);

        // Update the list item
        itemHolder.setContentItem(contentItem);

        final String contentId = contentItem.getID();
        CaseMode caseMode = CaseModeRegistry.INSTANCE.getMode(contentId);

        // The feedback row is shown only when the feature is on, the adapter is not read-only, and
        // a case mode is registered that is not Dismiss. Putting null with type 0 empties the
        // slot.
        if (contentItem.getFeatures().getFeedback() && !readOnly && caseMode != null && caseMode != CaseMode.Dismiss.INSTANCE) {
            feedbackSection.putItem(0, contentItem, CommentThreadAdapter.caseFeedbackTypeId, CommentThreadAdapter.caseFeedbackTypeId);
        } else {
            feedbackSection.putItem(0, null, 0, 0);
        }

        // Must come after setContentItem, because refresh reads the item back through
        // getCurrentItem.
        refresh();

        // Add any followups
        buildFollowups(contentItem);

        // Show the inline quiz only for items that can have a followup
        boolean followupQuizResult = hasFollowup(contentItem);
        ContentItem inlineItem = followupQuizResult ? contentItem : null;
        newQuizSection.putItem(0, inlineItem, CommentThreadAdapter.emptyFollowUpTypeId, CommentThreadAdapter.emptyFollowUpTypeId);
        // Reapplies the sort saved in the session, so a sort picked while showing another item
        // carries over.
        itemHolder.setCommentSort(session.getCommentSort());
        notifyDataSetChanged();

    }

    public ContentItem getCurrentItem() {
        return itemHolder.getContentItem();
    }

    /**
     * For video items, pauses the player kept for that video URL and logs a play event with the
     * paused position and the "Detail" source. Nothing happens for other items.
     */
    public void shareVideo() {
        ContentItem item = getCurrentItem();
        if (item instanceof VideoItem) {
            VideoPlayerHolder players = VideoPlayerHolder.Companion.getOrCreate(((VideoItem) item).getVideoUrl());
            players.pause();
            navigator.logVideoPlayed(null, null, item.getId(), ((VideoItem) item).getEmbedUrl(),
                players.getPosition(), "Detail");
        }
    }

    /**
     * For each "followups" section, the private images the current user did not author are removed
     * in place through the iterator, which changes the section's own list. Sections that end up
     * with no images get no header. The rest become a visible header over a list of linked cases.
     */
    private void buildFollowups(ContentItem contentItem) {
        followups.clearHolders();

        int followupCount = contentItem.getLinkedSectionCount("followups");
        for (int followupIndex = 0; followupIndex < followupCount; followupIndex++) {
            LinkedSection linkedSection = contentItem.getLinkedSection("followups", followupIndex);
            if (linkedSection == null || ListUtils.isNullOrEmpty(linkedSection.getLinkedImages())) {
                continue;
            }

            // Strip private linked images not authored by the current user
            String username = ProfileManager.getInstance().getUsername();

            Iterator<ContentItem> linkedImages = linkedSection.getLinkedImages().iterator();
            while (linkedImages.hasNext()) {
                ContentItem linkedImage = linkedImages.next();
                if (!linkedImage.isPublic() && !linkedImage.isUserCaseAuthor(username)) {
                    linkedImages.remove();
                }
            }
            if (ListUtils.isNullOrEmpty(linkedSection.getLinkedImages())) {
                continue;
            }

            // The header's row id is the hash of its text, so two sections with the same header
            // text share an id.
            final HeaderDataHolder feedAdapter = new HeaderDataHolder(linkedSection.getHeaderText(), CommentThreadAdapter.textTypeId, linkedSection.getHeaderText().hashCode());
            feedAdapter.setHeaderVisible(true);
            ListDataHolder linkedCases =
                new ListDataHolder(CommentThreadAdapter.followUpTypeId) {
                    // Row ids come from each linked case's ID hash, so rows keep their identity
                    // across rebuilds.
                    @Override
                    protected int getItemIdAt(int index) {
                        //noinspection ConstantConditions
                        return ((IDable) getItem(index)).getID().hashCode();
                    }
                };
            feedAdapter.setDataHolder(linkedCases);

            linkedCases.setItems(new ArrayList<Object>(linkedSection.getLinkedImages()));

            followups.addHolder(feedAdapter);
        }
    }

    private boolean hasFollowup(ContentItem contentItem) {
        return contentItem.getCanHaveFollowup();
    }

    private boolean hasComments() {
        return getCurrentItem().getFeatures().getComment();
    }

    /**
     * Without the comment feature both threads are only cleared. The tab entries and the item's
     * action handler keep their last values.
     */
    public void refresh() {
        if (hasComments()) {
            updateSections();
        } else {
            // TODO: Why even bother with this crap if there's no comment feature?
            pagedComments.clear();
            allComments.clear();
        }
    }

    /**
     * Returns an empty list when the item has no comment trees. With filterSpecialty false it
     * returns the default trees; with true it returns paged trees for paging cases and PhysRes
     * trees otherwise. Both paths use the session sort and the current items.
     */
    private List<CommentNode> loadComments(boolean filterSpecialty) {
        //noinspection ConstantConditions
        ContentItem contentItem = getCurrentItem();

        return contentItem.getCommentTrees() == null ? new ArrayList<CommentNode>() :
            !filterSpecialty ? contentItem.getCommentTrees().getDefault(contentItem, session.getCommentSort(), getItems()) :
                contentItem.isPagingCase() ? contentItem.getCommentTrees().getPaged(contentItem, session.getCommentSort(), getItems()) : contentItem.getCommentTrees().getPhysRes(
                    contentItem, session.getCommentSort(), getItems());
    }

    /**
     * Reloads both threads, rebuilds both tab entries with their comment counts, and decides
     * whether the entry row and the tab action handler are shown.
     */
    private void updateSections() {
        ContentItem currentCase = getCurrentItem();
        boolean isPagingCase = currentCase.isPagingCase();
        // Lets deepSize walk nested replies, so a tab's count covers every node in the trees and
        // not just the top-level comments.
        Function1<CommentNode, Collection<CommentNode>> subTreeChildren = new Function1<CommentNode, Collection<CommentNode>>() {
            @Override
            public Collection<CommentNode> invoke(CommentNode node) {
                return node.children;
            }
        };
        boolean canAddComment = isPagingCase && getCurrentItem().getCanStartResponseThread();
        //noinspection ConstantConditions
        boolean showReviewButton = isPagingCase && getCurrentItem().getPromptToVerify();

        // Fill the "All comments" page
        List<CommentNode> specialistComments = loadComments(false);
        // A null result leaves the thread's previous comments in place.
        if (specialistComments != null) {
            allComments.setComments(specialistComments);
        }

        List<CommentNode> tempList = loadComments(true);
        if (tempList != null) {
            pagedComments.setComments(tempList);
        }

        // Paging cases get resource-only labels, with a null label, and both tabs enabled. Other
        // cases carry a text label, which onTabSelected logs, and enable tab 0 only when the
        // filtered list loaded.
        if (isPagingCase) {
            tabs.getTabs()[0] = new SpecialtyTab(R.string.speciality_paging,
                null, tempList != null ? CollectionBundlesKt.deepSize(tempList, subTreeChildren) : 0, "PagedSpecialties");
            tabs.getTabs()[1] =
                new SpecialtyTab(R.string.speciality_other, null, CollectionBundlesKt.deepSize(specialistComments, subTreeChildren),
                "OtherSpecialties");
            tabAdapter.putHolder(0, pagedComments);
            tabAdapter.putHolder(1, allComments);
            tabs.setTabSelected(0, true);
            tabs.setTabSelected(1, true);
        } else {
            tabs.getTabs()[0] =
                new SpecialtyTab(R.string.speciality_residents, "Physicians & Residents",
                tempList != null ? CollectionBundlesKt.deepSize(tempList, subTreeChildren) : 0, "PhysRes");
            tabs.getTabs()[1] =
                new SpecialtyTab(R.string.speciality_all, "All comments", CollectionBundlesKt.deepSize(specialistComments, subTreeChildren),
                "AllComments");
            tabAdapter.putHolder(0, pagedComments);
            tabAdapter.putHolder(1, allComments);
            tabs.setTabSelected(0, tempList != null);
            tabs.setTabSelected(1, true);
        }

        // Don't bother with the entry toggle for all comments
        pagedComments.setShowEntry(
            isPagingCase && canAddComment && showReviewButton);
        // Tab actions are wired to the item row only when the filtered list loaded.
        itemHolder.setActionHandler(tempList != null ? tabs : null);
    }

    /**
     * true selects tab 0 (paged) and false selects tab 1. The call does nothing before an item is
     * bound.
     */
    public void setTabSelected(boolean pagedSelected) {
        if (getCurrentItem() != null) {
            tabs.setCurrentTab(!pagedSelected ? 1 : 0);
        }
    }

    /**
     * True when tab 0, the paged thread, is current, in spite of the method name.
     */
    public boolean isAllTabSelected() {
        return getCurrentItem() != null && tabs.getCurrentTab() == 0;
    }

    /**
     * Returns the position of the first plain or extended comment row, or -1 when the list has
     * none.
     */
    @Override
    public int fallbackIndex() {
        int count = getItemCount();
        for (int index = 0; index < count; index++) {
            int itemId = getItemViewType(index);
            if (CommentThreadAdapter.Companion.isExtendedViewType(itemId) || itemId == CommentThreadAdapter.commentTypeId) {
                return index;
            }
        }
        return -1;
    }


    @Override
    public void onCountClick(CommentThread.CollapsedReplies counted) {
        // Expands the collapsed replies, then stores the new max length in the shared map under
        // the replies' key and "maxlength".
        counted.update();
        webView.put(counted.key, "maxlength", counted.getMaxLength());
    }

    /**
     * Searches the thread of the current tab first and, if the comment is there, selects it
     * without switching tabs. Otherwise it searches the other thread and switches to that tab.
     * Example: tab 1 is current and the comment exists only in pagedComments; the first search
     * misses, the second finds it, and setTabSelected(true) moves to tab 0.
     */
    public boolean selectComment(String commentId) {
        // If the element is available in the currently displayed tab, then select it there.
        boolean currentlyShowAll = isAllTabSelected();
        CommentThread tabAdapter = (currentlyShowAll) ? pagedComments : allComments;
        CommentNode headNode = CommentNode.find(tabAdapter.getComments(), commentId);
        if (headNode != null) {
            tabAdapter.selectComment(commentId);
            return true;
        }

        // Otherwise select the other tab
        tabAdapter = (currentlyShowAll) ? allComments : pagedComments;

        headNode = CommentNode.find(tabAdapter.getComments(), commentId);
        if (headNode != null) {
            tabAdapter.selectComment(commentId);
            setTabSelected(!currentlyShowAll);
            return true;
        }

        return false;
    }

    /**
     * Does nothing until both threads have lists. If the requested tab is empty but the other tab
     * has comments, the other tab is shown instead.
     */
    public void updateSelection(boolean pagedSelected) {

        if (pagedComments.getComments() == null || allComments.getComments() == null) {
            return;
        }

        CommentThread selectedComments =
            pagedSelected ? pagedComments : allComments;
        CommentThread otherComments =
            pagedSelected ? allComments : pagedComments;

        // If the selected tab is empty but the other one isn't, show the other one
        if (selectedComments.getComments().isEmpty() && !otherComments.getComments().isEmpty()) {
            setTabSelected(!pagedSelected);
        } else {
            setTabSelected(pagedSelected);
        }
    }

    /**
     * The comment is not taken out of any list. detailSection updates its header state for the id,
     * and the comment's current row is rebound.
     */
    public void removeCommentById(String commentId) {
        // The comment stays listed: its row is rebound once with the comment binder's highlight.
        int oldIndex = indexOfComment(commentId);
        detailSection.updateHeader(commentId);
        notifyItemChanged(oldIndex);
    }

    /**
     * Adds up the item's words, the card words for V2 items, and the words of each distinct
     * comment shown as a comment row in either thread. The set ensures that a comment listed in
     * both tabs is counted once.
     */
    public int getWordCount() {
        int wordCount = 0;

        ContentItem current = getCurrentItem();
        if (current != null) {
            wordCount += current.getWordCount();

            if (current instanceof ContentItemV2Contract) {
                wordCount += ((ContentItemV2Contract) current).getCardWordCount();
            }

            Set<String> counted = new HashSet<>();
            collectCommentIds(counted, allComments);
            collectCommentIds(counted, pagedComments);

            for (String commentId : counted) {
                Comment comment = current.getComment(commentId);
                if (comment != null) {
                    wordCount += comment.getWordCount();
                }
            }
        }

        return wordCount;
    }

    /**
     * Only rows of the plain comment view type are collected. Each of them is cast to CommentNode
     * for its id.
     */
    private void collectCommentIds(Set<String> commentIds, CommentThread adapter) {
        for (int itemIndex = 0, count = adapter.getItemCount(); itemIndex < count; itemIndex++) {
            if (adapter.getItemViewType(itemIndex) != CommentThreadAdapter.commentTypeId) {
                continue;
            }
            CommentNode commentNode = (CommentNode) adapter.getItem(itemIndex);
            commentIds.add(commentNode._id);
        }
    }

    @Override
    public void onAnswered(ItemHolder item, ContentItem linkedCase, boolean selected) {
        // Puts the linked case in the feedback slot before forwarding, so the slot shows the
        // answered case.
        feedbackSection.putItem(0, linkedCase, CommentThreadAdapter.caseFeedbackTypeId, CommentThreadAdapter.caseFeedbackTypeId);
        listener.onAnswered(item, linkedCase, selected);
    }

    @Override
    public void onLinkClicked(ItemHolder item, ContentItem linkedCase, boolean toggled) {
        feedbackSection.putItem(0, linkedCase, CommentThreadAdapter.caseFeedbackTypeId, CommentThreadAdapter.caseFeedbackTypeId);
        listener.onLinkClicked(item, linkedCase, toggled);
    }

    @Override
    public void onTabSelected(int tabIndex) {
        // Only non-paging cases log the tab switch, because paging tabs have a null label.
        tabs.setCurrentTab(tabIndex);
        ContentItem caze = getCurrentItem();
        if (!caze.isPagingCase()) {
            String tabName = ((SpecialtyTab) tabs.getTabs()[tabIndex]).label;
            navigator.logEvent(caze.getID(), tabName, "Detail");
        }
    }

    /**
     * Shows the sort options in a dialog built around a RecyclerView. A pick saves the sort to the
     * session and the item row, reloads the comments through refresh, and closes the dialog.
     * sortDialog is created before the listener is attached so the callback can dismiss it.
     */
    @Override
    public void onSortClick(ItemHolder item, final CommentSort current) {
        RecyclerView sortView = new RecyclerView(item.getContext());
        sortView.setLayoutManager(new MyLinearLayoutManager(item.getContext()));
        sortView.setItemAnimator(new AnimatorSettings());
        final SortOptionsAdapter sortAdaptor = new SortOptionsAdapter(session.getCommentSort());
        sortView.setAdapter(sortAdaptor);

        final AlertDialog sortDialog =
            new AlertDialog.Builder(item.getContext()).setTitle(R.string.comment_sort_title)
                .setView(sortView)
                .create();
        sortAdaptor.setListener(new SortOptionsAdapter.OnSortSelectedListener() {
            @Override
            public void onSortSelected(
                View child, CommentSort selectedSort) {
                session.setCommentSort(selectedSort);
                itemHolder.setCommentSort(selectedSort);
                refresh();
                sortDialog.dismiss();
            }
        });
        sortDialog.show();
    }

    /**
     * One tab's display data: a string resource, an optional text label that is used for logging,
     * the deep comment count, and a key.
     */
    public static class SpecialtyTab {
        public final int labelRes;
        public final String label;
        public final int count;
        public final String key;

        public SpecialtyTab(int labelRes, String label, int count, String key) {
            this.labelRes = labelRes;
            this.label = label;
            this.count = count;
            this.key = key;
        }
    }
}
