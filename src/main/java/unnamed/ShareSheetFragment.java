/*
 * Shows share targets in a four-column grid inside a bottom sheet. A subclass supplies
 * loadShareLinks and must call bindPresenter with a ShareIntentHelper, which provides the items,
 * receives the loaded links and handles every click. In onActivityCreated the links are restored
 * from saved state or loaded, then handed to the controller through showLinks, and the views are
 * set up. Cell clicks travel from ShareItemBinder through this fragment's onItemClick to the
 * controller, so the controller must be bound before links arrive or a cell is tapped. A title
 * appears only when setTitleResId was given a non-zero id before setupViews.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;
import com.caltevik.android.api.content.ShareLinks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public abstract class ShareSheetFragment extends BaseBottomSheet
    implements ShareItemBinder.ItemClickListener {

  private ShareIntentHelper shareController;
  private ShareLinks shareLinks;

  private ShareLinksAdapter adapter;
  private RecyclerView recyclerView;

  private int titleResId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ShareSheetTheme);

    // Created in onCreate so that bindPresenter can submit items any time after it.
    adapter = new ShareLinksAdapter(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_share_sheet, container, false);
  }

  protected void bindPresenter(ShareIntentHelper controller) {
    this.shareController = controller;
    adapter.submitItems(shareController.getShareItems());
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (savedInstanceState != null) {
      shareLinks = savedInstanceState.getParcelable("PARAM_LINKS");
    }

    // Still null both on a first creation and after a saved state that held no links, so a failed
    // load is retried on recreation.
    if (shareLinks == null) {
      loadShareLinks(new Api.ApiCallback<ShareLinks>() {
        @Override
        public void onSuccess(ShareLinks response) {
          showLinks(response);
        }

        @Override
        public void onFailure(Exception t) {
          // A failure is only logged; shareLinks stays null and the controller never receives
          // links.
          Log.e("ShareCaseDialog", "Failed to load share links", t);
        }
      });

    } else {
      // Restored links reach the controller synchronously here, so bindPresenter must already have
      // run.
      showLinks(shareLinks);
    }

    View rootView = getView();
    // getView is null when onCreateView produced no view; setup is then skipped.
    if (rootView != null) {
      setupViews(rootView);
    }

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("PARAM_LINKS", shareLinks);
  }

  protected abstract void loadShareLinks(ApiCallback<ShareLinks> callback);

  protected void setTitleResId(int titleResId) {
    this.titleResId = titleResId;
  }

  public void setupViews(View rootView) {
    View container = rootView.findViewById(R.id.container);
    recyclerView = rootView.findViewById(R.id.tabMenu);
    TextView tvTitle = rootView.findViewById(R.id.title);

    // The container's parent must carry a BottomSheetBehavior; BottomSheetBehavior.from throws
    // IllegalArgumentException otherwise.
    BottomSheetBehavior behavior = BottomSheetBehavior.from((View) container.getParent());
    behavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);

    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
    recyclerView.setItemAnimator(new AnimatorSettings());

    // The default 0 means no title; the title view then keeps its layout visibility.
    if (titleResId != 0) {
      tvTitle.setVisibility(View.VISIBLE);
      tvTitle.setText(titleResId);
    }

  }

  private void showLinks(ShareLinks links) {
    // Kept so onSaveInstanceState can store the links and a recreated sheet need not load them
    // again.
    shareLinks = links;
    shareController.applyLinks(links);
  }

  @Override
  public void onItemClick(ItemHolder holder, ShareOption item) {
    shareController.onItemClick(holder, item);
  }

  public Bundle requireArgs() {
    Bundle args = getArguments();
    if (args == null) {
      // Fails fast, so callers never get a null Bundle.
      throw new IllegalStateException("Fragment" + this + " does not contain arguments");
    }
    return args;
  }

}
