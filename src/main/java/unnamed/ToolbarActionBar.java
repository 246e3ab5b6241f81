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
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

class ToolbarActionBar extends androidx.appcompat.app.ActionBar {
    cb toolbarWrapper;
    boolean menuPrepared;
    Window.Callback windowCallback;

    private boolean menuCreated;
    private boolean hidden;
    private ArrayList<ActionBar.a> menuListeners = new ArrayList<>();
    private final Runnable populateMenuTask = new Runnable() {
        @Override
        public void run() {
            populateMenu();
        }
    };

    private final Toolbar.OnMenuItemClickListener menuItemListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            return windowCallback.onMenuItemSelected(0, item);
        }
    };

    ToolbarActionBar(Toolbar toolbar, CharSequence title, Window.Callback callback) {
        this.toolbarWrapper = new cq(toolbar, false);
        this.windowCallback = new ToolbarCallback(callback);
        this.toolbarWrapper.a(this.windowCallback);
        toolbar.setOnMenuItemClickListener(this.menuItemListener);
        this.toolbarWrapper.a(title);
    }

    public Window.Callback getWindowCallback() {
        return this.windowCallback;
    }

    @Override
    public void a(View view) {
        this.a(view, new ActionBar.LayoutParams(-2, -2));
    }

    @Override
    public void a(View view, ActionBar.LayoutParams layoutParams) {
        if (view != null) {
            view.setLayoutParams(layoutParams);
        }

        this.toolbarWrapper.a(view);
    }

    @Override
    public void a(float elevation) {
        id.a(this.toolbarWrapper.a(), elevation);
    }

    @Override
    public void d(boolean enabled) {
    }

    @Override
    public Context b() {
        return this.toolbarWrapper.b();
    }

    @Override
    public void a(Drawable drawable) {
        this.toolbarWrapper.b(drawable);
    }

    @Override
    public void a(Configuration newConfig) {
        super.a(newConfig);
    }

    @Override
    public void a(CharSequence title) {
        this.toolbarWrapper.a(title);
    }

    @Override
    public void f(boolean enabled) {
    }

    @Override
    public void g(boolean enabled) {
    }

    // Replaces only the option bits selected by the mask
    public void updateDisplayOptions(int options, int mask) {
        int current = this.toolbarWrapper.o();
        this.toolbarWrapper.c(options & mask | ~mask & current);
    }

    @Override
    public void a(boolean enable) {
        this.updateDisplayOptions(enable ? 4 : 0, 4);
    }

    @Override
    public void b(boolean enable) {
        this.updateDisplayOptions(enable ? 8 : 0, 8);
    }

    @Override
    public void c(boolean enable) {
        this.updateDisplayOptions(enable ? 16 : 0, 16);
    }

    @Override
    public int a() {
        return this.toolbarWrapper.o();
    }

    @Override
    public boolean c() {
        return this.toolbarWrapper.k();
    }

    @Override
    public boolean d() {
        return this.toolbarWrapper.l();
    }

    @Override
    public boolean e() {
        this.toolbarWrapper.a().removeCallbacks(this.populateMenuTask);
        id.a(this.toolbarWrapper.a(), this.populateMenuTask);
        return true;
    }

    @Override
    public boolean f() {
        if (this.toolbarWrapper.c()) {
            this.toolbarWrapper.d();
            return true;
        } else {
            return false;
        }
    }

    void populateMenu() {
        Menu menu = this.ensureMenu();
        ay menuBuilder = menu instanceof ay ? (ay) menu : null;
        if (menuBuilder != null) {
            menuBuilder.h();
        }

        try {
            menu.clear();
            if (!this.windowCallback.onCreatePanelMenu(0, menu) || !this.windowCallback.onPreparePanel(0, null, menu)) {
                menu.clear();
            }
        } finally {
            if (menuBuilder != null) {
                menuBuilder.i();
            }
        }
    }

    @Override
    public boolean a(KeyEvent event) {
        if (event.getAction() == 1) {
            this.c();
        }

        return true;
    }

    @Override
    public boolean a(int keyCode, KeyEvent event) {
        Menu menu = this.ensureMenu();
        if (menu != null) {
            boolean qwerty = true;
            int deviceId = event != null ? event.getDeviceId() : -1;
            KeyCharacterMap keyMap = KeyCharacterMap.load(deviceId);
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
    public void g() {
        this.toolbarWrapper.a().removeCallbacks(this.populateMenuTask);
    }

    @Override
    public void h(boolean isVisible) {
        if (isVisible != this.hidden) {
            this.hidden = isVisible;
            int count = this.menuListeners.size();

            for (int index = 0; index < count; ++index) {
                this.menuListeners.get(index).a(isVisible);
            }
        }
    }

    private Menu ensureMenu() {
        if (!this.menuCreated) {
            this.toolbarWrapper.a(new ToolbarMenuPresenterCallback(), new ToolbarMenuBuilderCallback());
            this.menuCreated = true;
        }

        return this.toolbarWrapper.q();
    }

    class ToolbarCallback extends aq {
        public ToolbarCallback(Window.Callback callback) {
            super(callback);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            boolean prepared = super.onPreparePanel(featureId, view, menu);
            if (prepared && !ToolbarActionBar.this.menuPrepared) {
                ToolbarActionBar.this.toolbarWrapper.m();
                ToolbarActionBar.this.menuPrepared = true;
            }

            return prepared;
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return featureId == 0 ? new View(ToolbarActionBar.this.toolbarWrapper.b()) : super.onCreatePanelView(featureId);
        }
    }

    final class ToolbarMenuPresenterCallback implements bf.a {
        private boolean closing;

        ToolbarMenuPresenterCallback() {
        }

        @Override
        public boolean a(ay subMenu) {
            if (windowCallback != null) {
                windowCallback.onMenuOpened(108, subMenu);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void a(ay menu, boolean allMenusAreClosing) {
            if (closing) {
                return;
            }

            closing = true;
            toolbarWrapper.n();
            if (windowCallback != null) {
                windowCallback.onPanelClosed(108, menu);
            }

            closing = false;
        }
    }

    final class ToolbarMenuBuilderCallback implements ay.a {
        ToolbarMenuBuilderCallback() {
        }

        @Override
        public boolean a(ay menu, MenuItem item) {
            return false;
        }

        @Override
        public void a(ay menu) {
            if (windowCallback != null) {
                if (toolbarWrapper.i()) {
                    windowCallback.onPanelClosed(108, menu);
                } else if (windowCallback.onPreparePanel(0, null, menu)) {
                    windowCallback.onMenuOpened(108, menu);
                }
            }
        }
    }
}
