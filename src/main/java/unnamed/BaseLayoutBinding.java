/*
 * Holds typed references to the views of one screen layout together with the SlideIsiViewModel
 * they display. The views are a title, content area, divider, image, web view, progress bar,
 * toolbar, pager and an error stub. A subclass looks the views up from its root and passes them
 * into the constructor, where they are fixed for the binding's lifetime. The subclass also
 * implements setViewModel, and getViewModel reads back whatever model was stored.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.viewpager.widget.ViewPager;

import com.caltevik.android.ui.widgets.view.ViewPagerContinuousProgressBar;

public abstract class BaseLayoutBinding extends ViewDataBinding {

    public final TextView title;

    public final ConstraintLayout content;

    public final View divider;

    public final ImageView image;

    public final WebView webView;

    public final ViewPagerContinuousProgressBar progressBar;

    public final Toolbar toolbar;

    /**
     * This wraps a ViewStub, so the error view and any binding it has exist only after the stub is
     * inflated.
     */
    public final ViewStubProxy errorStub;

    public final ViewPager pager;

    /**
     * It is protected so that the subclass's setViewModel can assign it. It is null until a model
     * is set.
     */
    protected SlideIsiViewModel mViewModel;

    public SlideIsiViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * _localFieldCount goes to ViewDataBinding and limits how many observable slots the subclass
     * can register through updateRegistration.
     */
    protected BaseLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                TextView title,
                                ConstraintLayout content,
                                View divider,
                                ImageView image,
                                WebView webView,
                                ViewPagerContinuousProgressBar progressBar,
                                Toolbar toolbar,
                                ViewStubProxy errorStub,
                                ViewPager pager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.content = content;
        this.divider = divider;
        this.image = image;
        this.webView = webView;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.errorStub = errorStub;
        this.pager = pager;
    }

    public abstract void setViewModel(SlideIsiViewModel viewModel);
}
