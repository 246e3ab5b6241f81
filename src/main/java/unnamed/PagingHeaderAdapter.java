/*
 * Binds the header row of the paging options list from an UploadOptions. The row shows the title
 * and description text, a block listing the currently chosen paging items, and info taps that open
 * an explanation dialog. The chosen items are not part of the bound data: they are pushed in
 * through setItems and read on the next bind.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.facebook.R;
import com.caltevik.android.api.content.UploadOptions;

import java.util.List;

public class PagingHeaderAdapter extends ContentSection<UploadOptions> {

    private List<UploadOptions.PagingOptionsItem> items;

    @Override
    public void onAttached(ItemHolder holder) {
        super.onAttached(holder);
        // Click listeners are set in onAttached rather than bindItem, so each holder gets them
        // once.
        bindInfoButtons(holder);
    }

    @Override
    public void bindItem(UploadOptions source, ItemHolder holder) {
        super.bindItem(source, holder);
        bindTitle(source, holder);
        bindItemList(source, holder);
    }

    private void bindInfoButtons(final ItemHolder holder) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(holder.getContext())
                    .setMessage(R.string.paging_special_info)
                    .setNegativeButton(R.string.close_dialog, null)
                    .show();
            }
        };
        holder.findTextView(R.id.pagingSpecialInfo).setOnClickListener(listener);
        // The description and the title both open the same dialog.
        holder.findTextView(R.id.pagingTitle).setOnClickListener(listener);
    }

    private void bindTitle(UploadOptions source, ItemHolder holder) {
        TextView title = holder.findTextView(R.id.title);
        TextView subtitle = holder.findTextView(R.id.pagingSpecialInfo);

        title.setText(source.pagingText.header);
        subtitle.setText(source.pagingText.description);
    }

    private void bindItemList(UploadOptions source, ItemHolder holder) {
        View innerLayout = holder.findView(R.id.pagingListContainer);
        TextView textView = holder.findTextView(R.id.pagingItemList);

        // bind the paging items as a single concatenated textview
        if (items == null || items.isEmpty()) {
            // With no items, or before setItems is ever called, the whole list block is hidden.
            innerLayout.setVisibility(View.GONE);
        } else {

            innerLayout.setVisibility(View.VISIBLE);

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            for (int i = 0; i < items.size(); i++) {
                // Labels are joined by newlines with no trailing one, so three items give
                // "A\nB\nC".
                ssb.append(items.get(i).label);

                // the last item should not be followed by new line
                if (i != items.size() - 1) {
                    ssb.append("\n");
                }
            }
            textView.setText(ssb);
        }
    }

    void setItems(List<UploadOptions.PagingOptionsItem> items) {
        // Stored by reference, and the row changes only when it is bound again.
        this.items = items;
    }
}
