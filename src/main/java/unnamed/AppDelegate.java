/*
 * Defines one object that takes a host's lifecycle, content-view, action-bar, menu, title and
 * action-mode calls, and builds that object for either an Activity or a Dialog. Both factories
 * return the same AppDelegateImpl and differ only in which context and window they pass along with
 * the callback. Settings that hold for the whole process are reached through static methods, not
 * through an instance.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

public abstract class AppDelegate {

  /**
   * Shared by all delegates. It starts at -1 and, being private, is read in this class only
   * through getDefaultNightMode.
   */
  private static int sDefaultNightMode = -1;

  /**
   * The activity itself serves as the context, paired with its own window.
   */
  public static AppDelegate create(Activity activity, ActionBarCallback callback) {
    return new AppDelegateImpl(activity, activity.getWindow(), callback);
  }

  /**
   * For a dialog, the context comes from dialog.getContext() and is paired with the dialog's
   * window.
   */
  public static AppDelegate create(Dialog dialog, ActionBarCallback callback) {
    return new AppDelegateImpl(dialog.getContext(), dialog.getWindow(), callback);
  }

  /**
   * The package-private constructor keeps subclasses inside this package, so code elsewhere
   * obtains an instance through create.
   */
  AppDelegate() {}

  public abstract void onCreate(Bundle savedInstanceState);

  public abstract void onConfigurationChanged(Configuration newConfig);

  public abstract void onPostCreate(Bundle savedInstanceState);

  public abstract ActionBar getSupportActionBar();

  public abstract MenuInflater getMenuInflater();

  public abstract void setContentView(int resId);

  public abstract void setContentView(View v);

  public abstract void setContentView(View v, ViewGroup.LayoutParams lp);

  public abstract void addContentView(View v, ViewGroup.LayoutParams lp);

  public abstract void onPause();

  public abstract void onSaveInstanceState(Bundle outState);

  public abstract <T extends View> T findViewById(int id);

  public abstract void onPostResume();

  public abstract boolean requestWindowFeature(int featureId);

  public abstract void onStart();

  public abstract void onStop();

  public abstract void setTitle(CharSequence title);

  public abstract boolean applyDayNight();

  public abstract void onDestroy();

  public abstract void setSupportActionBar(Toolbar toolbar);

  public abstract void invalidateOptionsMenu();

  public abstract ActionMode startSupportActionMode(
          ActionMode.Callback callback);

  public static int getDefaultNightMode() {
    return sDefaultNightMode;
  }

  /**
   * This is static, so it is not tied to any one delegate. The flag is handed straight to
   * CompatVectorSettings.
   */
  public static void setCompatVectorEnabled(boolean enabled) {
    CompatVectorSettings.setCompatVectorEnabled(enabled);
  }
}
