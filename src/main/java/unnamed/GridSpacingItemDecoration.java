/*
 * Gives each grid item left and right insets so that spanCount columns sit spacing apart across
 * the parent's width, and puts spacing above every item from the second row on. The column is the
 * layout position modulo spanCount, so spanCount must be positive.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing, spanCount;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With c = parent.getChildLayoutPosition(view) % spanCount, width 1000, 3 spans and spacing 10: cellWidth is
        // 326, the remainder is 22, and the left/right offsets are (0,7), (3,4) and (4,4) for c =
        // 0, 1 and 2.
        int totalSpacing = spacing * (spanCount - 1);
        int widthWithoutSpacing = parent.getWidth() - totalSpacing;
        int cellWidth = widthWithoutSpacing / spanCount;
        int remainingSpacing = parent.getWidth() - (cellWidth * spanCount);
        // extraSpacing is where the item's left edge should fall. In the last column it is shifted
        // by totalSpacing minus remainingSpacing, which is -2 in the example above.
        int extraSpacing = (spacing + cellWidth) * (parent.getChildLayoutPosition(view) % spanCount) + (parent.getChildLayoutPosition(view) % spanCount == spanCount - 1 ? (totalSpacing - remainingSpacing) : 0);
        // leftOffset and selfRightOffset are the edges of the equal width/spanCount slot that each
        // column gets, and the last slot ends at the parent width. The insets are the gaps between
        // that slot and the wanted cell.
        int leftOffset = parent.getWidth() / spanCount * (parent.getChildLayoutPosition(view) % spanCount);
        int rightOffset = extraSpacing + cellWidth;
        int selfRightOffset = parent.getChildLayoutPosition(view) % spanCount == spanCount - 1 ?
                parent.getWidth() : parent.getWidth() / spanCount * (parent.getChildLayoutPosition(view) % spanCount + 1);
        int parentRightOffset = selfRightOffset - rightOffset;
        outRect.left = extraSpacing - leftOffset;
        outRect.right = parentRightOffset;
        // Items whose parent.getChildLayoutPosition(view) is below spanCount get no top gap.
        if (parent.getChildLayoutPosition(view) >= spanCount) {
            outRect.top = spacing;
        }
    }
}
