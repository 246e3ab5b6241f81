/*
 * Abstract data-binding base for a paged walkthrough screen with skip, next and done buttons, a
 * sectioned progress bar and a view pager. It holds the WhatsNewViewModel that its subclass binds
 * these views to. The views are public final so screen code can reach the pager and progress bar
 * directly.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.caltevik.android.ui.widgets.view.ViewPagerSectionedProgressBar;

public abstract class ProgressPagerBinding extends ViewDataBinding {

    public final Button buttonSkip;
    public final ViewPagerSectionedProgressBar progressBar;
    public final Button buttonNext;
    public final Button buttonDone;
    public final ViewPager pager;

    protected WhatsNewViewModel viewModel;

    protected ProgressPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button buttonSkip, ViewPagerSectionedProgressBar progressBar, Button buttonNext,
        Button buttonDone, ViewPager pager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonSkip = buttonSkip;
        this.progressBar = progressBar;
        this.buttonNext = buttonNext;
        this.buttonDone = buttonDone;
        this.pager = pager;
    }

    public abstract void setViewModel(WhatsNewViewModel viewModel);
}
