/*
 * Implements an ActionBar on top of a Toolbar, delegating most calls to a ToolbarWidgetWrapper.
 * The supplied window callback is wrapped in ToolbarCallback, and both toolbar item clicks and
 * menu building go through that wrapper as panel feature 0. invalidateOptionsMenu posts
 * populateMenu to run on the toolbar's next animation frame. populateMenu starts with ensureMenu,
 * which installs the presenter and builder callbacks on the wrapper only once. The nested
 * callbacks report submenu opening, menu closing and mode changes back to the window callback,
 * while several setters here do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.WindowCallbackWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.DecorToolbar;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ToolbarWidgetWrapper;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;

class ToolbarActionBar extends androidx.appcompat.app.ActionBar {
    DecorToolbar toolbarWrapper;
    /**
     * Set by ToolbarCallback after the first successful onPreparePanel, so setMenuPrepared runs
     * only once.
     */
    boolean menuPrepared;
    Window.Callback windowCallback;

    private boolean menuCreated;
    /**
     * Holds the last visibility value dispatched, starting at false.
     */
    private boolean hidden;
    private ArrayList<ActionBar.OnMenuVisibilityListener> menuListeners = new ArrayList<>();
    /**
     * Kept as a single instance so invalidateOptionsMenu and onDestroy can remove a pending post.
     */
    private final Runnable populateMenuTask = new Runnable() {
        @Override
        public void run() {
            populateMenu();
        }
    };

    private final Toolbar.OnMenuItemClickListener menuItemListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Toolbar item clicks go to the wrapped window callback as feature 0.
            return windowCallback.onMenuItemSelected(0, item);
        }
    };

    ToolbarActionBar(Toolbar toolbar, CharSequence title, Window.Callback callback) {
        // The callback is wrapped before it is handed to the wrapper, so the wrapper sees
        // ToolbarCallback's overrides.
        this.toolbarWrapper = new ToolbarWidgetWrapper(toolbar, false);
        this.windowCallback = new ToolbarCallback(callback);
        this.toolbarWrapper.setWindowCallback(this.windowCallback);
        toolbar.setOnMenuItemClickListener(this.menuItemListener);
        this.toolbarWrapper.setWindowTitle(title);
    }

    public Window.Callback getWindowCallback() {
        return this.windowCallback;
    }

    @Override
    public void setCustomView(View view) {
        // -2 is WRAP_CONTENT for both width and height.
        this.setCustomView(view, new ActionBar.LayoutParams(-2, -2));
    }

    @Override
    public void setCustomView(View view, ActionBar.LayoutParams layoutParams) {
        // A null view is still passed on to the wrapper, just without layout params.
        if (view != null) {
            view.setLayoutParams(layoutParams);
        }

        this.toolbarWrapper.setCustomView(view);
    }

    @Override
    public void setElevation(float elevation) {
        ViewCompat.setElevation(this.toolbarWrapper.getViewGroup(), elevation);
    }

    /**
     * Does nothing here, as do setDefaultDisplayHomeAsUpEnabled and setShowHideAnimationEnabled.
     */
    @Override
    public void setHomeButtonEnabled(boolean enabled) {
    }

    @Override
    public Context getThemedContext() {
        return this.toolbarWrapper.getContext();
    }

    @Override
    public void setHomeAsUpIndicator(Drawable drawable) {
        this.toolbarWrapper.setNavigationIcon(drawable);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setWindowTitle(CharSequence title) {
        this.toolbarWrapper.setWindowTitle(title);
    }

    @Override
    public void setDefaultDisplayHomeAsUpEnabled(boolean enabled) {
    }

    @Override
    public void setShowHideAnimationEnabled(boolean enabled) {
    }

    // Replaces only the option bits selected by the mask
    public void updateDisplayOptions(int options, int mask) {
        int current = this.toolbarWrapper.getDisplayOptions();
        // Example: current 26 (16 + 8 + 2), options 0 and mask 8 give 0 | 18 = 18, clearing only
        // the 8 bit.
        this.toolbarWrapper.setDisplayOptions(options & mask | ~mask & current);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean enable) {
        // Each setter passes its bit as both value and mask, so the other options stay unchanged.
        this.updateDisplayOptions(enable ? 4 : 0, 4);
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean enable) {
        this.updateDisplayOptions(enable ? 8 : 0, 8);
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean enable) {
        this.updateDisplayOptions(enable ? 16 : 0, 16);
    }

    @Override
    public int getDisplayOptions() {
        return this.toolbarWrapper.getDisplayOptions();
    }

    @Override
    public boolean openOptionsMenu() {
        return this.toolbarWrapper.showOverflowMenu();
    }

    @Override
    public boolean closeOptionsMenu() {
        return this.toolbarWrapper.hideOverflowMenu();
    }

    @Override
    public boolean invalidateOptionsMenu() {
        // Removing first collapses repeated invalidations into a single rebuild on the next frame;
        // the method always reports true.
        this.toolbarWrapper.getViewGroup().removeCallbacks(this.populateMenuTask);
        ViewCompat.postOnAnimation(this.toolbarWrapper.getViewGroup(), this.populateMenuTask);
        return true;
    }

    @Override
    public boolean collapseActionView() {
        // Returns true only when an expanded action view existed and was collapsed.
        if (this.toolbarWrapper.hasExpandedActionView()) {
            this.toolbarWrapper.collapseActionView();
            return true;
        } else {
            return false;
        }
    }

    void populateMenu() {
        Menu menu = this.ensureMenu();
        MenuBuilder menuBuilder = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
        if (menuBuilder != null) {
            // Item-change dispatch is paused during the rebuild and resumed in finally, even if a
            // callback throws.
            menuBuilder.stopDispatchingItemsChanged();
        }

        try {
            menu.clear();
            // If creation or preparation declines, the menu is left empty rather than half built.
            if (!this.windowCallback.onCreatePanelMenu(0, menu) || !this.windowCallback.onPreparePanel(0, null, menu)) {
                menu.clear();
            }
        } finally {
            if (menuBuilder != null) {
                menuBuilder.startDispatchingItemsChanged();
            }
        }
    }

    @Override
    public boolean onMenuKeyEvent(KeyEvent event) {
        // Every menu key event is consumed, but only action 1 opens the overflow.
        if (event.getAction() == 1) {
            this.openOptionsMenu();
        }

        return true;
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        Menu menu = this.ensureMenu();
        if (menu != null) {
            boolean qwerty = true;
            // Without an event, device id -1 is used to load the key map.
            int deviceId = event != null ? event.getDeviceId() : -1;
            KeyCharacterMap keyMap = KeyCharacterMap.load(deviceId);
            // A keyboard type of 1 turns qwerty shortcut matching off.
            if (keyMap.getKeyboardType() == 1) {
                qwerty = false;
            }

            menu.setQwertyMode(qwerty);
            return menu.performShortcut(keyCode, event, 0);
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        this.toolbarWrapper.getViewGroup().removeCallbacks(this.populateMenuTask);
    }

    @Override
    public void dispatchMenuVisibilityChanged(boolean isVisible) {
        // Listeners are told only when the value changes; a repeat of the stored value is ignored.
        if (isVisible != this.hidden) {
            this.hidden = isVisible;
            int count = this.menuListeners.size();

            for (int index = 0; index < count; ++index) {
                this.menuListeners.get(index).onMenuVisibilityChanged(isVisible);
            }
        }
    }

    private Menu ensureMenu() {
        // The callbacks are set on first use only; later calls just return the wrapper's menu.
        if (!this.menuCreated) {
            this.toolbarWrapper.setMenuCallbacks(new ToolbarMenuPresenterCallback(), new ToolbarMenuBuilderCallback());
            this.menuCreated = true;
        }

        return this.toolbarWrapper.getMenu();
    }

    class ToolbarCallback extends WindowCallbackWrapper {
        public ToolbarCallback(Window.Callback callback) {
            super(callback);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            boolean prepared = super.onPreparePanel(featureId, view, menu);
            if (prepared && !ToolbarActionBar.this.menuPrepared) {
                ToolbarActionBar.this.toolbarWrapper.setMenuPrepared();
                ToolbarActionBar.this.menuPrepared = true;
            }

            return prepared;
        }

        @Override
        public View onCreatePanelView(int featureId) {
            // Feature 0 gets a blank View instead of the wrapped callback's panel view.
            return featureId == 0 ? new View(ToolbarActionBar.this.toolbarWrapper.getContext()) : super.onCreatePanelView(featureId);
        }
    }

    final class ToolbarMenuPresenterCallback implements MenuPresenter.Callback {
        private boolean closing;

        ToolbarMenuPresenterCallback() {
        }

        @Override
        public boolean onOpenSubMenu(MenuBuilder subMenu) {
            // Submenus are reported as opened on feature 108 only when a window callback exists.
            if (windowCallback != null) {
                windowCallback.onMenuOpened(108, subMenu);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
            // closing blocks reentry while dismissPopupMenus runs and while the callback is
            // notified.
            if (closing) {
                return;
            }

            closing = true;
            toolbarWrapper.dismissPopupMenus();
            if (windowCallback != null) {
                windowCallback.onPanelClosed(108, menu);
            }

            closing = false;
        }
    }

    final class ToolbarMenuBuilderCallback implements MenuBuilder.Callback {
        ToolbarMenuBuilderCallback() {
        }

        @Override
        public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
            // Returns false, leaving item selection to the toolbar's click listener.
            return false;
        }

        @Override
        public void onMenuModeChange(MenuBuilder menu) {
            if (windowCallback != null) {
                // While the overflow shows, a mode change reports the panel closed; otherwise it
                // reports it opened, but only if preparation succeeds.
                if (toolbarWrapper.isOverflowMenuShowing()) {
                    windowCallback.onPanelClosed(108, menu);
                } else if (windowCallback.onPreparePanel(0, null, menu)) {
                    windowCallback.onMenuOpened(108, menu);
                }
            }
        }
    }
}
