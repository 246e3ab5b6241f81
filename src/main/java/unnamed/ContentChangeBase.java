package unnamed;

import com.caltevik.android.api.content.ContentItem;

/**
 * Applies case change broadcasts to the list's items; after each change the subclass is told
 * through onFlagChanged, which removes a flagged case or refreshes the list.
 */
public abstract class ContentChangeBase extends ContentItemUpdater {

    protected abstract void onFlagChanged(String caseId, ContentItem item);

    @Override
    protected void updateItem(String id, ContentItem item) {
        onFlagChanged(id, item);
    }
}
