/*
 * Adds selection to a binding adapter through a SelectionModel that maps adapter positions to its
 * own index space. A bound row whose index is not negative shows its state through the activated
 * flag and toggles it on click. Every method dereferences selection, so setSelection must be
 * called before binding or any other call.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableListAdapter extends BindingAdapter {

  public interface SelectionModel {
    int getSize();
    int toSelectionIndex(int position);
    void setItemSelected(int index, boolean selected);
    boolean isItemSelected(int index);
  }

  private SelectionModel selection;

  public void setSelection(SelectionModel selection) {
    this.selection = selection;
  }

  @Override
  public void bindHolder(ItemHolder holder, int position) {
    super.bindHolder(holder, position);

    // A negative index marks the position as not selectable. Such a row gets no activated state
    // and no listener from this binding.
    final int index = selection.toSelectionIndex(position);
    if (index >= 0) {
      holder.getItemView().setActivated(selection.isItemSelected(index));
      holder.getItemView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // This only updates the model; the view's activated flag changes on its next bind.
          selection.setItemSelected(index, !selection.isItemSelected(index));
        }
      });
    }
  }

  public void setSelected(int position, boolean selected) {
    // The value goes straight to the model as a selection index, without toSelectionIndex.
    selection.setItemSelected(position, selected);
  }

  public void clearSelectionFrom(int index) {
    // Clears every index from index up to the model's size; an index at or past the size does
    // nothing.
    for (int i = index; i < selection.getSize(); ++i) {
      selection.setItemSelected(i, false);
    }
  }

  /**
   * Returns selection indices, not adapter positions, in ascending order. For example, size 4 with
   * indices 1 and 3 selected gives [1, 3].
   */
  public int[] getSelectedPositions() {
    List<Integer> positions = new ArrayList<>();
    for (int i = 0; i < selection.getSize(); ++i) {
      if (selection.isItemSelected(i)) {
        positions.add(i);
      }
    }
    int[] selectedPositions = new int[positions.size()];
    for (int i = 0; i < positions.size(); ++i) {
      selectedPositions[i] = positions.get(i);
    }
    return selectedPositions;
  }

}
