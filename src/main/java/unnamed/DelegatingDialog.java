/*
 * A Dialog that hands its content view, view lookup, title, window features and menu invalidation
 * to an AppDelegate. The delegate is created lazily through getDelegate, with this dialog as both
 * host and callback. The constructor resolves a theme, then runs the delegate's onCreate with no
 * saved state and applies day/night before any content is set. Key events go through
 * KeyEventDispatcher with the window's decor view and fall back to Dialog's own dispatch through
 * keyEventCallback. The support action mode hooks start no mode.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.KeyEventDispatcher;

public class DelegatingDialog
    extends Dialog
    implements ActionBarCallback {

  private AppDelegate delegate;

  /**
   * Lets KeyEventDispatcher fall back to the plain Dialog dispatch without calling this class's
   * dispatchKeyEvent again, which would send the event around the same path.
   */
  private final KeyEventDispatcher.Component keyEventCallback = new KeyEventDispatcher.Component() {
    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
      return DelegatingDialog.this.superDispatchKeyEvent2(event);
    }
  };

  public DelegatingDialog(Context context, int themeResId) {
    // resolveThemeId is static because it runs before the superclass constructor returns, when no
    // instance state is ready.
    super(context, resolveThemeId(context, themeResId));

    getDelegate().onCreate(null);
    getDelegate().applyDayNight();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate; the delegate's onCreate then runs a second time, this time with
    // the saved state.
    getDelegate().invalidateOptionsMenu();
    super.onCreate(savedInstanceState);
    AppDelegate delegate = getDelegate();
    delegate.onCreate(savedInstanceState);
  }

  @Override
  public void setContentView(int layoutResID) {
    getDelegate().setContentView(layoutResID);
  }

  @Override
  public void setContentView(View view) {
    getDelegate().setContentView(view);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    getDelegate().setContentView(view, params);
  }

  @Override
  public <T extends View> T findViewById(int id) {
    return getDelegate().findViewById(id);
  }

  @Override
  public void setTitle(CharSequence title) {
    // Both the window title and the delegate's title are set.
    super.setTitle(title);
    getDelegate().setTitle(title);
  }

  @Override
  public void setTitle(int titleId) {
    super.setTitle(titleId);
    // The resource id is resolved to text here because the delegate is given a CharSequence.
    getDelegate().setTitle(getContext().getString(titleId));
  }

  @Override
  public void addContentView(View view, ViewGroup.LayoutParams params) {
    getDelegate().addContentView(view, params);
  }

  @Override
  protected void onStop() {
    super.onStop();
    getDelegate().onStop();
  }

  public boolean requestFeature(int featureId) {
    return getDelegate().requestWindowFeature(featureId);
  }

  @Override
  public void invalidateOptionsMenu() {
    getDelegate().invalidateOptionsMenu();
  }

  /**
   * Every method reaches the delegate through this lazy getter, so whichever runs first, including
   * the constructor, creates it.
   */
  public AppDelegate getDelegate() {
    if (delegate == null) {
      delegate = AppDelegate.create(this, this);
    }
    return delegate;
  }

  private static int resolveThemeId(Context context, int themeId) {
    // Example: themeId 0 makes the dialog use the resource that the current theme's dialogTheme
    // attribute points to; any non-zero id is passed through unchanged.
    if (themeId == 0) {
      // If the provided themeId is 0, then set the int with the dialogTheme style
      TypedValue outValue = new TypedValue();
      context.getTheme().resolveAttribute(AttrIds.Attr.dialogTheme, outValue, true);
      themeId = outValue.resourceId;
    }
    return themeId;
  }


  boolean superDispatchKeyEvent2(KeyEvent event) {
    // Calls Dialog.dispatchKeyEvent directly, skipping this class's override.
    return super.dispatchKeyEvent(event);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    final View decor = getWindow().getDecorView();
    // The dispatcher lets the decor view and this dialog handle the event, and uses
    // keyEventCallback as the final step.
    return KeyEventDispatcher.dispatchKeyEvent(keyEventCallback, decor, this, event);
  }

  @Override
  public ActionMode startSupportActionMode(ActionMode.Callback callback) {
    // Returning null leaves callers with no ActionMode from this dialog.
    return null;
  }

  @Override
  public void onSupportActionModeStarted(ActionMode mode) {

  }

  @Override
  public void onSupportActionModeFinished(ActionMode mode) {

  }
}
