/*
 * Binds a CertificateDownloadViewModel to a certificate tile. The downloading state colors and
 * enables the title and icon and shows a progress bar, the certificate fills the credits text and
 * title, and clicks on the title or icon start a download. card, titleText, icon, subtitleText and
 * viewModel come from TileBinding, while creditsView and progressBar are held here. In
 * mDirtyFlags, bits 1 and 4 are the two downloading slots, bit 2 the certificate, bit 8 a new view
 * model and bit 16 a full invalidation; executeBindings updates only views whose masks match.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;

import com.caltevik.android.api.content.CmeCertificate;
import com.caltevik.android.ui.widgets.viewgroup.RoundedCornerFrameLayout;

public class ItemCmeCertificateBinding
extends TileBinding
implements ClickListener.ClickHandler
{

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Only certificate_frame is looked up by id, at index 6 of the bindings array; the constructor
     * casts indexes 0 to 5 and clears their tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    /**
     * Replaced by 16 when invalidateAll runs at the end of the constructor.
     */
    private long mDirtyFlags = -1L;
    private final TextView creditsView;
    private final ProgressBar progressBar;

    static
    {
        sViewsWithIds.put(R.id.certificate_frame, 6);
    }

    public ItemCmeCertificateBinding(BindingComponent component, View view)
    {
        // 7 is the size of the bindings array, one more than the highest index used.
        this(component, view, mapBindings(component, view, 7, sIncludes, sViewsWithIds));
    }

    private ItemCmeCertificateBinding(BindingComponent component, View view, Object[] objArr)
    {
        // The 3 is the number of observed slots, matching the indices 0 to 2 passed to
        // updateRegistration in executeBindings.
        super(component, view, 3, (CardView)objArr[0], (RoundedCornerFrameLayout)objArr[6], (TextView)objArr[4], (ImageView)objArr[5], (TextView)objArr[3]);
        card.setTag(null);
        titleText.setTag(null);
        icon.setTag(null);
        creditsView = (TextView)objArr[1];
        creditsView.setTag(null);
        progressBar = (ProgressBar)objArr[2];
        progressBar.setTag(null);
        subtitleText.setTag(null);
        setRootTag(view);
        // Source id 1 is attached to titleText and id 2 to icon in executeBindings; onItemClick
        // treats both the same way.
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void executeBindings()
    {
        long l;
        synchronized (this)
        {
            l = mDirtyFlags;
            // Taking and clearing the flags under the lock lets a change that arrives during this
            // pass set its bit again for the next pass.
            mDirtyFlags = 0L;
        }
        CertificateDownloadViewModel certificatedownloadviewmodel = viewModel;
        boolean enabled = false;
        Boolean noValue = null;
        int titleColor;
        int iconColor;
        String title;
        String creditsText;
        boolean downloading;
        // Each bit marks an observed value (or the view model) that changed since the last bind.
        if ((l & 0x1fL) != 0L)
        {
            // 0x19 is 16 + 8 + 1, so a full invalidation, a new view model or a change in slot 0
            // recolors the title and icon.
            long colorFlags = l & 0x19L;
            if (colorFlags != 0L)
            {
                ObservableValue<Boolean> observablevalue;
                if (certificatedownloadviewmodel != null)
                    observablevalue = certificatedownloadviewmodel.getDownloading();
                else
                    observablevalue = null;
                updateRegistration(0, observablevalue);
                Boolean downloadingValue;
                if (observablevalue != null)
                    downloadingValue = observablevalue.getValue();
                else
                    downloadingValue = null;
                // safeUnbox treats a null downloading value as false, so a missing value gives the
                // accent_secondary colors, while true gives text_dimmed for both title and icon.
                boolean titleDimmed = ViewDataBinding.safeUnbox(downloadingValue);
                boolean iconDimmed = ViewDataBinding.safeUnbox(downloadingValue);
                if (colorFlags != 0L)
                    l |= titleDimmed ? 256L : 128L;
                if ((l & 0x19L) != 0L)
                    l |= iconDimmed ? 64L : 32L;
                titleColor = titleDimmed ? getColorFromResource(titleText, R.color.text_dimmed) : getColorFromResource(titleText, R.color.accent_secondary);
                iconColor = iconDimmed ? getColorFromResource(icon, R.color.text_dimmed) : getColorFromResource(icon, R.color.accent_secondary);
            } else
            {
                // These zero colors are never applied, because the block that applies colors runs
                // only under the same 0x19 mask.
                iconColor = 0;
                titleColor = 0;
            }
            // 0x1a is 16 + 8 + 2, so the certificate text is refreshed on a certificate change, a
            // new view model or a full invalidation.
            if ((l & 0x1aL) != 0L)
            {
                ObservableValue<CmeCertificate> observablevalue1;
                if (certificatedownloadviewmodel != null)
                    observablevalue1 = certificatedownloadviewmodel.getCertificate();
                else
                    observablevalue1 = null;
                updateRegistration(1, observablevalue1);
                CmeCertificate cmecertificate;
                if (observablevalue1 != null)
                    cmecertificate = observablevalue1.getValue();
                else
                    cmecertificate = null;
                float credits;
                // Without a certificate, the title is null and credits fall back to 0.0, so
                // creditsView still gets the format string filled with zero rather than null.
                if (cmecertificate != null)
                {
                    credits = cmecertificate.getCredits();
                    title = cmecertificate.getTitle();
                } else
                {
                    title = null;
                    credits = 0.0F;
                }
                // The float is boxed with Float.valueOf before String.format, and the pattern
                // comes from creditsView's cme_credits_format resource.
                creditsText = String.format(creditsView.getResources().getString(R.string.cme_credits_format), Float.valueOf(credits));
            } else
            {
                title = null;
                creditsText = null;
            }
            // 0x1c is 16 + 8 + 4. Slot 2 reads getDownloading again, separately from slot 0, and
            // drives enabling and the progress bar rather than the colors.
            if ((l & 0x1cL) != 0L)
            {
                ObservableValue<Boolean> observablevalue2;
                if (certificatedownloadviewmodel != null)
                    observablevalue2 = certificatedownloadviewmodel.getDownloading();
                else
                    observablevalue2 = null;
                updateRegistration(2, observablevalue2);
                // A null value unboxes to false, which keeps the title enabled and passes false
                // for the progress bar. Example: downloading true gives enabled false and passes
                // true to setGoneWhenFalse.
                downloading = ViewDataBinding.safeUnbox(observablevalue2 != null ? observablevalue2.getValue() : noValue);
                enabled = !downloading;
            } else
            {
                downloading = false;
            }
        } else
        {
            title = null;
            creditsText = null;
            iconColor = 0;
            downloading = false;
            titleColor = 0;
        }
        if ((l & 0x19L) != 0L)
        {
            // Both colors are applied together because they come from the same downloading value.
            titleText.setTextColor(titleColor);
            // setImageTintList exists only from API 21, so on older builds no icon tint is set
            // while the title is still recolored.
            if (getBuildSdkInt() >= 21)
                icon.setImageTintList(Converters.convertColorToColorStateList(iconColor));
        }
        if ((l & 0x1cL) != 0L)
        {
            titleText.setEnabled(enabled);
            ViewBindingsKt.setGoneWhenFalse(progressBar, downloading);
        }
        // Bit 16 is set only by invalidateAll, so click listeners are attached on full
        // invalidations and not on value changes.
        if ((l & 0x10L) != 0L)
        {
            titleText.setOnClickListener(mCallback1);
            icon.setOnClickListener(mCallback2);
        }
        if ((l & 0x1aL) != 0L)
        {
            // creditsView receives the formatted credits and subtitleText receives the certificate
            // title.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(creditsView, creditsText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(subtitleText, title);
        }
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this) {
            if (mDirtyFlags != 0L)
                return true;
        }
        return false;
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this) {
            // Assigns 16, replacing earlier bits; 16 is part of every mask tested in
            // executeBindings.
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public final void onItemClick(int i, View view)
    {
        // Both source ids call downloadCertificate, and neither does anything when no view model
        // is set at click time.
        boolean flag = false;
        switch (i)
        {
        case 1:
            CertificateDownloadViewModel certificatedownloadviewmodel1 = viewModel;
            if (certificatedownloadviewmodel1 != null)
                flag = true;
            if (flag)
                certificatedownloadviewmodel1.downloadCertificate();
            return;

        case 2:
            CertificateDownloadViewModel certificatedownloadviewmodel = viewModel;
            if (certificatedownloadviewmodel != null)
                flag = true;
            if (flag)
                certificatedownloadviewmodel.downloadCertificate();
            return;

        default:
            return;
        }
    }

    /**
     * Slot numbers match the updateRegistration calls. Slots 0 and 2 both come from getDownloading, and slot 1
     * from getCertificate.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        switch(localFieldId)
        {
        default:
            return false;

        case 0:
            return onChangeEnrolled((ObservableValue)object, fieldId);

        case 1:
            return onChangeCertificate((ObservableValue)object, fieldId);

        case 2:
            return onChangeEnrolling((ObservableValue)object, fieldId);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)
    {
        // Only variable id 6 is handled; other ids return false.
        if(6 == variableId)
        {
            setViewModel((CertificateDownloadViewModel)variable);
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public void setViewModel(CertificateDownloadViewModel certificatedownloadviewmodel)
    {
        // Bit 8 is in the 0x19, 0x1a and 0x1c masks, so the next bind re-reads and re-registers
        // all three slots from the new model.
        viewModel = certificatedownloadviewmodel;
        synchronized (this) {
            mDirtyFlags |= 8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    private boolean onChangeCertificate(ObservableValue<CmeCertificate> observablevalue, int i)
    {
        // Slot 1: fieldId 0 sets bit 2, which refreshes the credits and title text; other ids
        // return false.
        if(i == 0)
        {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        } else
        {
            return false;
        }
    }

    private boolean onChangeEnrolled(ObservableValue<Boolean> observablevalue, int i)
    {
        // Slot 0: fieldId 0 sets bit 1, which only the color mask 0x19 picks up.
        if(i == 0)
        {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        } else
        {
            return false;
        }
    }

    private boolean onChangeEnrolling(ObservableValue<Boolean> observablevalue, int i)
    {
        // Slot 2: fieldId 0 sets bit 4, which only the 0x1c mask picks up, updating enabling and
        // the progress bar.
        if(i == 0)
        {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        } else
        {
            return false;
        }
    }
}
