/*
 * Binds six observable values of a CmeViewModel to a layout's views and routes clicks on five
 * views back to the model. mDirtyFlags is the shared state: onChange handlers, setViewModel and
 * invalidateAll set bits, and executeBindings snapshots and clears them, re-reads only the values
 * whose bits are set and pushes them to views. Slots are 0 endDate, 1 startDate, 2 loading, 3
 * credits, 4 verified and 5 creditsTotal, with bits 1, 2, 4, 8, 16 and 32. Bit 64 marks a new view
 * model and bit 128 a full invalidation.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class ContentBindingImpl extends ContentBinding implements ClickListener.ClickHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to indexes 14 to 30 of the array that mapBindings fills. Views at
     * indexes 0 to 13 are not listed here; the constructor casts them and clears their tags.
     */
    private static final SparseIntArray sViewsWithIds;
    private final View.OnClickListener cancelClickListener;
    private final ConstraintLayout cancelButton;
    private final View.OnClickListener closeClickListener;
    private final LinearLayout container;
    private final View.OnClickListener detailsClickListener;
    private final View.OnClickListener enrollClickListener;
    private final ConstraintLayout enrollButton;
    /**
     * Every read and write holds the lock on this, so a change reported from an observed value and
     * a running bind never interleave on this field.
     */
    private long mDirtyFlags;
    private final ProgressBar progressBar;
    private final View.OnClickListener shareClickListener;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.total_card, 14);
        sViewsWithIds.put(R.id.total_layout, 15);
        sViewsWithIds.put(R.id.cme_header_linear, 16);
        sViewsWithIds.put(R.id.cme_header_text2, 17);
        sViewsWithIds.put(R.id.cme_header_card, 18);
        sViewsWithIds.put(R.id.cme_header_text12, 19);
        sViewsWithIds.put(R.id.cme_header_view7, 20);
        sViewsWithIds.put(R.id.cme_header_text8, 21);
        sViewsWithIds.put(R.id.cme_header_view3, 22);
        sViewsWithIds.put(R.id.cme_header_view2, 23);
        sViewsWithIds.put(R.id.date, 24);
        sViewsWithIds.put(R.id.start_guideline, 25);
        sViewsWithIds.put(R.id.end_guideline, 26);
        sViewsWithIds.put(R.id.cme_header_text4, 27);
        sViewsWithIds.put(R.id.cme_header_text7, 28);
        sViewsWithIds.put(R.id.cme_header_barrier2, 29);
        sViewsWithIds.put(R.id.cme_header_view5, 30);
    }

    public ContentBindingImpl(BindingComponent bindingComponent, View root) {
        // 31 is the size of the bindings array, one more than the highest index (30) in
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }

    /**
     * Each array index is cast to the view type that the ContentBinding constructor expects in
     * that position; for example, index 18 becomes statusCard and index 2 becomes creditsView.
     */
    private ContentBindingImpl(BindingComponent bindingComponent, View root, Object[] bindings) {
        // Six observed slots, one for each index 0 to 5 passed to updateRegistration in executeBindings.
        super(bindingComponent, root, 6, (CardView) bindings[18], (TextView) bindings[2], (View) bindings[23], (TextView) bindings[17], (LinearLayout) bindings[16], (TextView) bindings[12], (TextView) bindings[27], (TextView) bindings[24], (CardView) bindings[5], (TextView) bindings[13], (Barrier) bindings[29], (TextView) bindings[28], (TextView) bindings[21], (View) bindings[22], (TextView) bindings[9], (ConstraintLayout) bindings[8], (View) bindings[26], (View) bindings[30], (TextView) bindings[7], (ConstraintLayout) bindings[6], (View) bindings[25], (CardView) bindings[14], (ConstraintLayout) bindings[15], (TextView) bindings[10], (CardView) bindings[11], (TextView) bindings[19], (View) bindings[20]);
        // Every bit is set first, but invalidateAll at the end replaces the value with 128, so the
        // first bind runs with only the full-invalidation bit.
        this.mDirtyFlags = -1;
        this.creditsView.setTag(null);
        this.numberView.setTag(null);
        this.verifiedCard.setTag(null);
        this.durationView.setTag(null);
        this.endDateView.setTag(null);
        this.enrollRow.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.progressBar = (ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.enrollButton = (ConstraintLayout) bindings[3];
        this.enrollButton.setTag(null);
        this.cancelButton = (ConstraintLayout) bindings[4];
        this.cancelButton.setTag(null);
        this.startDateView.setTag(null);
        this.shareRow.setTag(null);
        this.verifiedLabel.setTag(null);
        this.detailsCard.setTag(null);
        setRootTag(root);
        // The second argument is the source id that onItemClick switches on: 4 calls
        // onEndDateClick, 1 onViewCertificatesClick, 2 onStartHubClick, 3 onStartDateClick and 5
        // onVerifyClick. Which view gets which listener is decided in executeBindings.
        this.enrollClickListener = new ClickListener(this, 4);
        this.cancelClickListener = new ClickListener(this, 1);
        this.closeClickListener = new ClickListener(this, 2);
        this.detailsClickListener = new ClickListener(this, 5);
        this.shareClickListener = new ClickListener(this, 3);
        // Sets mDirtyFlags to 128 and requests a rebind, so the first pass fills the views and
        // attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // Copying and clearing the flags under the lock means a change reported during this pass
        // sets its bit again and triggers another pass, instead of being lost.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        CmeViewModel cmeViewModel = this.viewModel;
        boolean noCredits = false;
        CalendarDate endDateValue;
        boolean hasCredits;
        CalendarDate startDateValue;
        Boolean loadingValue;
        String creditsText;
        Boolean verifiedValue;
        Float creditsTotalValue;
        // Each bit marks an observed value (or the view model) that changed since the last bind.
        if ((dirtyFlags & 255) != 0) {
            // Each mask combines one value bit with 64 and 128: 193 = 128 + 64 + 1 for endDate,
            // then 194 startDate, 196 loading, 200 credits, 208 verified and 224 creditsTotal. A
            // new view model or a full invalidation therefore re-reads every value.
            if ((193 & dirtyFlags) != 0) {
                ObservableValue<CalendarDate> endDate = cmeViewModel != null ? cmeViewModel.getEndDate() : null;
                // Registering under slot 0 makes later changes of this value arrive in
                // onFieldChange as localFieldId 0; with no view model, the slot is given null.
                updateRegistration(0, endDate);
                endDateValue = endDate != null ? endDate.getValue() : null;
            } else {
                endDateValue = null;
            }
            // Starts true and is turned false below when credits are zero or missing, or when the
            // credits block is skipped. It is applied only under mask 200, so the skipped case
            // never reaches a view.
            hasCredits = true;
            if ((194 & dirtyFlags) != 0) {
                ObservableValue<CalendarDate> startDate = cmeViewModel != null ? cmeViewModel.getStartDate() : null;
                updateRegistration(1, startDate);
                startDateValue = startDate != null ? startDate.getValue() : null;
            } else {
                startDateValue = null;
            }
            if ((196 & dirtyFlags) != 0) {
                ObservableValue<Boolean> loading = cmeViewModel != null ? cmeViewModel.getLoading() : null;
                updateRegistration(2, loading);
                loadingValue = loading != null ? loading.getValue() : null;
            } else {
                loadingValue = null;
            }
            if ((200 & dirtyFlags) != 0) {
                ObservableValue<Float> credits = cmeViewModel != null ? cmeViewModel.getCredits() : null;
                updateRegistration(3, credits);
                Float creditsValue = credits != null ? credits.getValue() : null;
                // safeUnbox turns a null Float into 0.0f, so a missing credits value counts as
                // zero. The format call still receives the original Float, which may be null.
                float creditsAmount = ViewDataBinding.safeUnbox(creditsValue);
                creditsText = String.format(this.creditsView.getResources().getString(R.string.cme_credits_format), creditsValue);
                // Example: credits of 0.0 or null give noCredits true and hasCredits false, while
                // credits of 2.5 give noCredits false and hasCredits true. Exactly one of the two
                // buttons below receives true.
                noCredits = creditsAmount == 0.0f;
                if (creditsAmount == 0.0f) {
                    hasCredits = false;
                }
            } else {
                creditsText = null;
                hasCredits = false;
            }
            if ((208 & dirtyFlags) != 0) {
                ObservableValue<Boolean> verified = cmeViewModel != null ? cmeViewModel.getVerified() : null;
                updateRegistration(4, verified);
                verifiedValue = verified != null ? verified.getValue() : null;
            } else {
                verifiedValue = null;
            }
            if ((224 & dirtyFlags) != 0) {
                ObservableValue<Float> creditsTotal = cmeViewModel != null ? cmeViewModel.getCreditsTotal() : null;
                updateRegistration(5, creditsTotal);
                creditsTotalValue = creditsTotal != null ? creditsTotal.getValue() : null;
            } else {
                creditsTotalValue = null;
            }
        } else {
            // With no dirty bit, every value stays empty. No view-updating branch below runs
            // either, because all their masks fall inside 255.
            creditsTotalValue = null;
            creditsText = null;
            verifiedValue = null;
            endDateValue = null;
            hasCredits = false;
            loadingValue = null;
            startDateValue = null;
        }
        // Worked case: if only credits changed, dirtyFlags is 8, and 8 & 255 enters the read
        // block. Only the 200 test re-reads credits, and here creditsView and the two buttons are
        // updated while the other views keep their state.
        if ((200 & dirtyFlags) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.creditsView, creditsText);
            // enrollButton receives hasCredits and cancelButton receives noCredits, so the two are
            // driven by opposite readings of the same credits amount.
            ViewBindingsKt.setInvisibleWhenFalse(this.enrollButton, hasCredits);
            ViewBindingsKt.setInvisibleWhenFalse(this.cancelButton, noCredits);
        }
        if ((224 & dirtyFlags) != 0) {
            // numberView and durationView both take the same creditsTotal value, which may be null
            // when there is no view model or no value.
            TextViewBindingsKt.setNumber(this.numberView, creditsTotalValue);
            TextViewBindingsKt.setDuration(this.durationView, creditsTotalValue);
        }
        if ((208 & dirtyFlags) != 0) {
            // One verified value drives three views: verifiedCard gets setGoneWhenFalse, while
            // verifiedLabel and detailsCard get setGoneWhenTrue, so the card and the other two
            // react oppositely.
            ViewBindingsKt.setGoneWhenFalse(this.verifiedCard, verifiedValue);
            ViewBindingsKt.setGoneWhenTrue(this.verifiedLabel, verifiedValue);
            ViewBindingsKt.setGoneWhenTrue(this.detailsCard, verifiedValue);
        }
        if ((dirtyFlags & 193) != 0) {
            TextViewBindingsKt.setDate(this.endDateView, endDateValue);
        }
        // Bit 128 is set only by invalidateAll, so listeners are attached on full invalidations,
        // including the first bind, and not when a single value changes.
        if ((dirtyFlags & 128) != 0) {
            this.enrollRow.setOnClickListener(this.enrollClickListener);
            // The wiring goes by listener object, so enrollButton fires source id 1 and
            // cancelButton fires source id 2, as created in the constructor.
            this.enrollButton.setOnClickListener(this.cancelClickListener);
            this.cancelButton.setOnClickListener(this.closeClickListener);
            this.shareRow.setOnClickListener(this.shareClickListener);
            this.detailsCard.setOnClickListener(this.detailsClickListener);
        }
        // loadingValue stays null when no view model or no loading value exists, and it is passed on as
        // is.
        if ((dirtyFlags & 196) != 0) {
            ViewBindingsKt.setGoneWhenFalse(this.progressBar, loadingValue);
        }
        if ((dirtyFlags & 194) != 0) {
            TextViewBindingsKt.setDate(this.startDateView, startDateValue);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work while any bit, whether for a value, the view model or a full
        // invalidation, is still set.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so earlier bits are replaced by 128, which is part of every
            // mask tested in executeBindings.
            this.mDirtyFlags = 128;
        }
        requestRebind();
    }

    /**
     * Each case reads viewModel at click time and does nothing when it is null; the source ids
     * come from the ClickListener instances built in the constructor.
     */
    @Override
    public final void onItemClick(int sourceId, View view) {
        boolean z = false;
        switch (sourceId) {
            case 1:
                CmeViewModel cmeViewModel = this.viewModel;
                boolean z2 = cmeViewModel != null;
                if (z2) {
                    cmeViewModel.onViewCertificatesClick();
                    return;
                }
                return;
            case 2:
                CmeViewModel cmeViewModel2 = this.viewModel;
                boolean z3 = cmeViewModel2 != null;
                if (z3) {
                    cmeViewModel2.onStartHubClick();
                    return;
                }
                return;
            case 3:
                CmeViewModel cmeViewModel3 = this.viewModel;
                boolean z4 = cmeViewModel3 != null;
                if (z4) {
                    cmeViewModel3.onStartDateClick();
                    return;
                }
                return;
            case 4:
                CmeViewModel cmeViewModel4 = this.viewModel;
                boolean z5 = cmeViewModel4 != null;
                if (z5) {
                    cmeViewModel4.onEndDateClick();
                    return;
                }
                return;
            case 5:
                CmeViewModel cmeViewModel5 = this.viewModel;
                if (cmeViewModel5 != null) {
                    z = true;
                }
                if (z) {
                    cmeViewModel5.onVerifyClick();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration. A true result reports that
        // a dirty bit was set, after which ViewDataBinding requests a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeEndDate((ObservableValue) object, fieldId);
            case 1:
                return onChangeStartDate((ObservableValue) object, fieldId);
            case 2:
                return onChangeLoading((ObservableValue) object, fieldId);
            case 3:
                return onChangeCredits((ObservableValue) object, fieldId);
            case 4:
                return onChangeVerified((ObservableValue) object, fieldId);
            case 5:
                return onChangeCreditsTotal((ObservableValue) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 6 is handled; any other id returns false without touching the binding.
        if (6 != variableId) {
            return false;
        }
        setViewModel((CmeViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(CmeViewModel cmeViewModel) {
        // The model is stored before the bit is set, so the bind that requestRebind schedules
        // reads the new model. Bit 64 matches every value mask, so all six values are re-read and
        // re-registered.
        this.viewModel = cmeViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        // Notifies listeners of this binding that variable 6 changed, then schedules
        // executeBindings.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    private boolean onChangeEndDate(ObservableValue<CalendarDate> observableValue, int fieldId) {
        // Only fieldId 0 marks the value dirty; any other id is ignored and returns false.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Slot 1 sets bit 2, which the 194 tests pick up to refresh startDateView.
     */
    private boolean onChangeStartDate(ObservableValue<CalendarDate> observableValue, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Slot 2 sets bit 4, which the 196 tests pick up to show or hide the progress bar.
     */
    private boolean onChangeLoading(ObservableValue<Boolean> observableValue, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Slot 3 sets bit 8, which the 200 tests pick up for the credits text and both buttons.
     */
    private boolean onChangeCredits(ObservableValue<Float> observableValue, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    /**
     * Slot 4 sets bit 16, which the 208 tests pick up for the three verified-driven views.
     */
    private boolean onChangeVerified(ObservableValue<Boolean> observableValue, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    /**
     * Slot 5 sets bit 32, which the 224 tests pick up for numberView and durationView.
     */
    private boolean onChangeCreditsTotal(ObservableValue<Float> observableValue, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }
}
