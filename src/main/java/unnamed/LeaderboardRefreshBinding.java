/*
 * Binds a pull-to-refresh leaderboard list to a LeaderboardViewModel, setting only the visibility
 * of a progress bar and of the empty text; the list and the refresh layout get no values here. It
 * observes two values: the leaderboard in slot 0 and the error flag in slot 1. Their changes, a
 * new view model or invalidateAll each set bits in mDirtyFlags and request a rebind.
 * executeBindings reads and clears the bits and re-registers both observables. It turns the
 * progress bar on only while the leaderboard value is null and the error flag is not true, and
 * drives the empty text from the error flag.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.Leaderboard;
import com.caltevik.android.ui.widgets.viewgroup.CustomSwipeRefreshLayout;

public class LeaderboardRefreshBinding extends RefreshListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The recycler view has no binding expression, so it is found by id at index 3; indices 0
        // to 2 come from the layout's binding tags.
        sViewsWithIds.put(R.id.leaderboard_recycler_view, 3);
    }

    /**
     * Dirty bits: 0x1 means the leaderboard changed, 0x2 the error flag changed, 0x4 the view
     * model was replaced, and 0x8 a full rebind. executeBindings adds 0x10 when a leaderboard is
     * present and 0x20 when it is missing, but only on its local copy.
     */
    private long mDirtyFlags = -1L;
    private final ProgressBar progressBar;

    public LeaderboardRefreshBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LeaderboardRefreshBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 gives observation slots 0 and 1, matching the two cases in
        // onFieldChange.
        super(bindingComponent, root, 2, (RecyclerView) bindings[3], (TextView) bindings[2], (CustomSwipeRefreshLayout) bindings[0]);
        this.progressBar = (ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.emptyText.setTag(null);
        this.swipeRefreshLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((LeaderboardViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(LeaderboardViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelLeaderboard((ObservableValue<Leaderboard>) object, fieldId);
            case 1:
                return onChangeViewModelHasLoaded((ObservableValue<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelLeaderboard(ObservableValue<Leaderboard> ViewModel_leaderboard, int fieldId) {
        // Only fieldId 0 marks the leaderboard dirty; any other id returns false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelHasLoaded(ObservableValue<Boolean> ViewModel_hasLoaded, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        LeaderboardViewModel viewModel = this.viewModel;
        long viewModelDirty = dirtyFlags & 0xfL;
        boolean viewModelShowProgress = false;
        boolean viewModelLeaderboardMissing;
        Boolean viewModelHasErrorGet;
        ObservableValue<Boolean> viewModelHasError;
        if (viewModelDirty != 0L) {
            ObservableValue<Leaderboard> viewModelLeaderboard;
            if (viewModel != null) {
                viewModelLeaderboard = viewModel.getLeaderboard();
            } else {
                viewModelLeaderboard = null;
            }
            updateRegistration(0, viewModelLeaderboard);
            // Missing is true when the view model, its observable or the observable's value is
            // null.
            viewModelLeaderboardMissing = (viewModelLeaderboard != null ? viewModelLeaderboard.getValue() : null) == null;
            if (viewModelDirty != 0L) {
                if (viewModelLeaderboardMissing) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // The error flag is read here only for bits 0x2, 0x4 or 0x8. A leaderboard change
            // alone (0x1) leaves it null here, and it is read below only if the leaderboard is
            // missing.
            if ((dirtyFlags & 0xeL) != 0L) {
                if (viewModel != null) {
                    viewModelHasError = viewModel.getHasError();
                } else {
                    viewModelHasError = null;
                }
                updateRegistration(1, viewModelHasError);
                if (viewModelHasError != null) {
                    viewModelHasErrorGet = viewModelHasError.getValue();
                } else {
                    viewModelHasErrorGet = null;
                }
            } else {
                viewModelHasErrorGet = null;
                viewModelHasError = null;
            }
        } else {
            viewModelLeaderboardMissing = false;
            viewModelHasErrorGet = null;
            viewModelHasError = null;
        }
        boolean viewModelHasErrorInverse;
        if ((dirtyFlags & 0x20L) != 0L) {
            // When the leaderboard is missing, the error flag is fetched and registered again.
            // This gives the progress decision a current value even on a pass started by 0x1
            // alone.
            ObservableValue<Boolean> hasError = viewModel != null ? viewModel.getHasError() : viewModelHasError;
            updateRegistration(1, hasError);
            if (hasError != null) {
                viewModelHasErrorGet = hasError.getValue();
            }
            // safeUnbox turns a null flag into false, so an unknown error state counts as no
            // error. For example, a null leaderboard with error false gives an inverse of true and
            // shows progress; a present leaderboard skips this branch and leaves the inverse
            // false.
            viewModelHasErrorInverse = !ViewDataBinding.safeUnbox(viewModelHasErrorGet);
        } else {
            viewModelHasErrorInverse = false;
        }
        long progressFlags = dirtyFlags & 0xfL;
        // progress is only shown while no leaderboard is present and there is no error
        if (progressFlags != 0L && viewModelLeaderboardMissing) {
            viewModelShowProgress = viewModelHasErrorInverse;
        }
        // Any of the four input bits recomputes progress visibility, because both the leaderboard
        // and the error flag feed into it.
        if (progressFlags != 0L) {
            ViewBindingsKt.setGoneWhenFalse(this.progressBar, viewModelShowProgress);
        }
        // The empty text is updated only when the error flag was read in the block above, so a
        // leaderboard change alone leaves it as it was.
        if ((dirtyFlags & 0xeL) != 0L) {
            ViewBindingsKt.setGoneWhenFalse(this.emptyText, viewModelHasErrorGet);
        }
    }
}
