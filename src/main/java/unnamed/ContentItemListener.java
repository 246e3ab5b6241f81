/*
 * Declares the callbacks that a content item view can raise. It extends LinkActionListener, so one
 * implementer also receives the link, text, content and category taps. Most callbacks pass the
 * ItemHolder that raised the event, so the handler can read its position. They also pass the
 * ContentItem, or a descriptor, user, card or string tied to it.
 */
package unnamed;

import android.view.View;

import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.Descriptor;
import com.caltevik.android.api.content.User;
import com.caltevik.android.api.content.contentitemv2.Card;

public interface ContentItemListener extends LinkActionListener {
    /**
     * Receives no ItemHolder, so an implementer cannot get a position from this call.
     */
    void onItemNamed(String primaryAction, ContentItem item);

    void onItemViewAction(ItemHolder it, View view, String listener, ContentItem item);
    void onItemPrimary(ItemHolder it, ContentItem item);
    void onItemPositionAction(ItemHolder it, ContentItem item, int position);
    void onItemViewClick(ItemHolder it, ContentItem item, View view);
    /**
     * The varargs array may be empty, so an implementer must check its length before reading any
     * element.
     */
    void onItemExtraAction(ItemHolder it, ContentItem item, Object... listener);
    void onDescriptorAction(ItemHolder it, Descriptor listener);
    /**
     * The boolean is passed through unchanged; this interface gives it no meaning.
     */
    void onUserAction(ItemHolder it, User listener, boolean item);
    void onCardAction(ItemHolder it, Card listener, int item);
    void onStringAction(ItemHolder it, String listener, String item);

    /**
     * Like onItemNamed and onItemTertiary, this receives only the item, with no holder.
     */
    void onItemSecondary(ContentItem item);
    void onItemLongPress(ItemHolder it, ContentItem item);
    void onItemLabelAction(ItemHolder it, ContentItem item, String label);
    void onItemTertiary(ContentItem item);

    void onItemCommentAction(ItemHolder it, ContentItem item);
    void onItemShareAction(ItemHolder it, ContentItem item);
    void onItemLikeAction(ItemHolder it, ContentItem item);
    void onItemFollowAction(ItemHolder it, ContentItem item);
    void onItemSaveAction(ItemHolder it, ContentItem item);
    void onItemHideAction(ItemHolder it, ContentItem item);
    void onItemReportAction(ItemHolder it, ContentItem item);
    void onItemDeleteAction(ItemHolder it, ContentItem item);
    void onItemEditAction(ItemHolder it, ContentItem item);
    void onItemPinAction(ItemHolder it, ContentItem item);

    /**
     * Implementers must handle every callback here, because the interface gives none of them a
     * default body.
     */
    void onItemMoreAction(ItemHolder it, ContentItem item);

}
