/*
 * Shows case details in a read-only adapter, attaching author statistics from the fragment
 * arguments to each item before it is bound. onCreate reads the statistics once. bindContent sets
 * them on every item and then delegates. createAdapter routes through buildAdapter, so the adapter
 * it returns is always marked read-only.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.ContentItemV1Contract;

public class AuthorQueueFragment extends CaseDetailFragment {

  private ContentItemV1Contract.AuthorStats queueStats;

  @Override
  protected RecyclerView.Adapter createAdapter(Bundle savedInstanceState) {
    return buildAdapter(savedInstanceState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() is null when the fragment was created without arguments, so such a fragment
    // fails here with a NullPointerException.
    queueStats = getArguments().getParcelable("PARAM_QUEUE_STATS");
  }

  @Override
  protected void bindContent(ContentItem item, int position) {
    // The statistics are set before delegating, so the item already carries them when the base
    // binding runs.
    item.setAuthorStats(queueStats);
    super.bindContent(item, position);
  }

  @Override
  protected CaseDetailAdapter buildAdapter(Bundle savedInstanceState) {
    CaseDetailAdapter adapter = super.buildAdapter(savedInstanceState);
    adapter.setReadOnly(true);
    return adapter;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

}
