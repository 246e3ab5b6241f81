/*
 * Shows ShareOption items in cell_share_link cells. One data holder supplies the items, and the
 * strategy binder routes that layout to a ShareItemBinder, which binds each cell and forwards its
 * clicks.
 */
package unnamed;

import java.util.List;

public class ShareLinksAdapter extends BindingAdapter {

  private final ListDataHolder
      itemAdapter = new ListDataHolder(R.layout.cell_share_link) {
    @Override
    protected int getItemIdAt(int position) {
      // The id comes from the package name's hash, so it stays the same across submitItems calls;
      // two options with one package share an id.
      return ((ShareOption) getItem(position)).getPackageName().hashCode();
    }
  };

  public ShareLinksAdapter(ShareItemBinder.ItemClickListener clickListener) {
    setDataHolder(itemAdapter);
    ShareItemBinder strategy = new ShareItemBinder(clickListener);

    StrategyDataBinder dataBinder = new StrategyDataBinder();
    dataBinder.registerStrategy(R.layout.cell_share_link, strategy);
    setDataBinder(dataBinder);
  }

  public void submitItems(List<ShareOption> items) {
    itemAdapter.setItems(items);
  }

}
