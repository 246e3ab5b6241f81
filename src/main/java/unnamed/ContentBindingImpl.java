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

/**
 * Binds dates, loading, credits, verified state and credits total from a CmeViewModel, and routes
 * five click targets to it.
 */
public class ContentBindingImpl extends ContentBinding implements ClickListener.ClickHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final View.OnClickListener cancelClickListener;
    private final ConstraintLayout cancelButton;
    private final View.OnClickListener closeClickListener;
    private final LinearLayout container;
    private final View.OnClickListener detailsClickListener;
    private final View.OnClickListener enrollClickListener;
    private final ConstraintLayout enrollButton;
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

    public ContentBindingImpl(BindingComponent obj, View view) {
        this(obj, view, ViewDataBinding.mapBindings(obj, view, 31, sIncludes, sViewsWithIds));
    }

    private ContentBindingImpl(BindingComponent obj, View view, Object[] objArr) {
        // Six observed slots, one for each index 0 to 5 passed to a(...) in executeBindings.
        super(obj, view, 6, (CardView) objArr[18], (TextView) objArr[2], (View) objArr[23], (TextView) objArr[17], (LinearLayout) objArr[16], (TextView) objArr[12], (TextView) objArr[27], (TextView) objArr[24], (CardView) objArr[5], (TextView) objArr[13], (Barrier) objArr[29], (TextView) objArr[28], (TextView) objArr[21], (View) objArr[22], (TextView) objArr[9], (ConstraintLayout) objArr[8], (View) objArr[26], (View) objArr[30], (TextView) objArr[7], (ConstraintLayout) objArr[6], (View) objArr[25], (CardView) objArr[14], (ConstraintLayout) objArr[15], (TextView) objArr[10], (CardView) objArr[11], (TextView) objArr[19], (View) objArr[20]);
        this.mDirtyFlags = -1;
        this.creditsView.setTag(null);
        this.numberView.setTag(null);
        this.verifiedCard.setTag(null);
        this.durationView.setTag(null);
        this.endDateView.setTag(null);
        this.enrollRow.setTag(null);
        this.container = (LinearLayout) objArr[0];
        this.container.setTag(null);
        this.progressBar = (ProgressBar) objArr[1];
        this.progressBar.setTag(null);
        this.enrollButton = (ConstraintLayout) objArr[3];
        this.enrollButton.setTag(null);
        this.cancelButton = (ConstraintLayout) objArr[4];
        this.cancelButton.setTag(null);
        this.startDateView.setTag(null);
        this.shareRow.setTag(null);
        this.verifiedLabel.setTag(null);
        this.detailsCard.setTag(null);
        setRootTag(view);
        // The click id alone decides the action. 1 calls onViewCertificatesClick, 2
        // onStartHubClick, 3 onStartDateClick, 4 onEndDateClick and 5 onVerifyClick.
        this.enrollClickListener = new ClickListener(this, 4);
        this.cancelClickListener = new ClickListener(this, 1);
        this.closeClickListener = new ClickListener(this, 2);
        this.detailsClickListener = new ClickListener(this, 5);
        this.shareClickListener = new ClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long j2;
        // Flags are read and cleared together so a change arriving mid-bind is kept for the next
        // pass.
        synchronized (this) {
            j2 = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        CmeViewModel cmeViewModel = this.viewModel;
        boolean noCredits = false;
        CalendarDate calendarDate;
        boolean hasCredits;
        CalendarDate calendarDate2;
        Boolean bool;
        String str;
        Boolean bool2;
        Float f;
        // Each bit marks an observed value (or the view model) that changed since the last bind.
        if ((j2 & 255) != 0) {
            // Bits: 1 end date, 2 start date, 4 loading, 8 credits, 16 verified, 32 credits total,
            // 64 view model replaced, 128 full invalidate. Each mask is 128|64 plus its own bit,
            // for example 193 = 128+64+1.
            if ((193 & j2) != 0) {
                ObservableValue<CalendarDate> endDate = cmeViewModel != null ? cmeViewModel.getEndDate() : null;
                updateRegistration(0, endDate);
                calendarDate = endDate != null ? endDate.getValue() : null;
            } else {
                calendarDate = null;
            }
            hasCredits = true;
            if ((194 & j2) != 0) {
                ObservableValue<CalendarDate> startDate = cmeViewModel != null ? cmeViewModel.getStartDate() : null;
                updateRegistration(1, startDate);
                calendarDate2 = startDate != null ? startDate.getValue() : null;
            } else {
                calendarDate2 = null;
            }
            if ((196 & j2) != 0) {
                ObservableValue<Boolean> loading = cmeViewModel != null ? cmeViewModel.getLoading() : null;
                updateRegistration(2, loading);
                bool = loading != null ? loading.getValue() : null;
            } else {
                bool = null;
            }
            if ((200 & j2) != 0) {
                ObservableValue<Float> credits = cmeViewModel != null ? cmeViewModel.getCredits() : null;
                updateRegistration(3, credits);
                Float creditsValue = credits != null ? credits.getValue() : null;
                // A null credits value unboxes to 0, so an unset value counts as no credits.
                float f2 = ViewDataBinding.safeUnbox(creditsValue);
                str = String.format(this.creditsView.getResources().getString(R.string.cme_credits_format), creditsValue);
                // Example: credits 0 gives hasCredits false and noCredits true, and 1.5 gives the
                // reverse, so enrollButton and cancelButton never receive the same value.
                noCredits = f2 == 0.0f;
                if (f2 == 0.0f) {
                    hasCredits = false;
                }
            } else {
                str = null;
                hasCredits = false;
            }
            if ((208 & j2) != 0) {
                ObservableValue<Boolean> verified = cmeViewModel != null ? cmeViewModel.getVerified() : null;
                updateRegistration(4, verified);
                bool2 = verified != null ? verified.getValue() : null;
            } else {
                bool2 = null;
            }
            if ((224 & j2) != 0) {
                ObservableValue<Float> creditsTotal = cmeViewModel != null ? cmeViewModel.getCreditsTotal() : null;
                updateRegistration(5, creditsTotal);
                f = creditsTotal != null ? creditsTotal.getValue() : null;
            } else {
                f = null;
            }
        } else {
            f = null;
            str = null;
            bool2 = null;
            calendarDate = null;
            hasCredits = false;
            bool = null;
            calendarDate2 = null;
        }
        if ((200 & j2) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.creditsView, str);
            ViewBindingsKt.setInvisibleWhenFalse(this.enrollButton, hasCredits);
            ViewBindingsKt.setInvisibleWhenFalse(this.cancelButton, noCredits);
        }
        if ((224 & j2) != 0) {
            // The same credits total drives both the number and the duration view.
            TextViewBindingsKt.setNumber(this.numberView, f);
            TextViewBindingsKt.setDuration(this.durationView, f);
        }
        if ((208 & j2) != 0) {
            // verifiedCard gets the verified value through the false-rule adapter, while
            // verifiedLabel and detailsCard get the same value through the true-rule adapter.
            ViewBindingsKt.setGoneWhenFalse(this.verifiedCard, bool2);
            ViewBindingsKt.setGoneWhenTrue(this.verifiedLabel, bool2);
            ViewBindingsKt.setGoneWhenTrue(this.detailsCard, bool2);
        }
        if ((j2 & 193) != 0) {
            TextViewBindingsKt.setDate(this.endDateView, calendarDate);
        }
        // Listeners are attached only on a full invalidate. They read viewModel at click time, so
        // a new view model needs no re-attach.
        if ((j2 & 128) != 0) {
            this.enrollRow.setOnClickListener(this.enrollClickListener);
            this.enrollButton.setOnClickListener(this.cancelClickListener);
            this.cancelButton.setOnClickListener(this.closeClickListener);
            this.shareRow.setOnClickListener(this.shareClickListener);
            this.detailsCard.setOnClickListener(this.detailsClickListener);
        }
        // bool stays null when no view model or no loading value exists, and it is passed on as
        // is.
        if ((j2 & 196) != 0) {
            ViewBindingsKt.setGoneWhenFalse(this.progressBar, bool);
        }
        if ((j2 & 194) != 0) {
            TextViewBindingsKt.setDate(this.startDateView, calendarDate2);
        }
    }

    @Override
    public boolean hasPendingBindings() {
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
            // 128 is in every mask, so a full invalidate rebinds all values and also attaches the
            // click listeners.
            this.mDirtyFlags = 128;
        }
        requestRebind();
    }

    /**
     * A click with no view model set is ignored.
     */
    @Override
    public final void onItemClick(int i, View view) {
        boolean z = false;
        switch (i) {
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

    /**
     * The slot index, not the handler's name, decides the bit: slot 0 sets 1 (end date), 1 sets 2
     * (start date), 2 sets 4 (loading), 3 sets 8 (credits), 4 sets 16 (verified) and 5 sets 32
     * (credits total).
     */
    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        switch (i) {
            case 0:
                return onChangeCertificate((ObservableValue) obj, i2);
            case 1:
                return onChangeEnrollment((ObservableValue) obj, i2);
            case 2:
                return onChangeEnrolled((ObservableValue) obj, i2);
            case 3:
                return onChangeProgress((ObservableValue) obj, i2);
            case 4:
                return onChangeLoading((ObservableValue) obj, i2);
            case 5:
                return onChangeRating((ObservableValue) obj, i2);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        if (6 != i) {
            return false;
        }
        setViewModel((CmeViewModel) obj);
        return true;
    }

    /**
     * Bit 64 is in every value mask, so a new view model rebinds every value but leaves the click
     * listeners as they are.
     */
    @Override
    public void setViewModel(CmeViewModel cmeViewModel) {
        this.viewModel = cmeViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Only field id 0 marks the binding dirty; other ids return false. The handlers below follow
     * the same rule.
     */
    private boolean onChangeCertificate(ObservableValue<CalendarDate> observableValue, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeEnrollment(ObservableValue<CalendarDate> observableValue, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeEnrolled(ObservableValue<Boolean> observableValue, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeProgress(ObservableValue<Float> observableValue, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeLoading(ObservableValue<Boolean> observableValue, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    private boolean onChangeRating(ObservableValue<Float> observableValue, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }
}
