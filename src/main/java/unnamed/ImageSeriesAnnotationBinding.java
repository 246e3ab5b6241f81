/*
 * Binds the image-series annotation screen to an ImageUploadViewModel. It observes fifteen
 * LiveData values on the view model and turns them into text, visibility, enabled and editable
 * states on the screen's views, and it routes clicks and text edits back to the view model.
 * setViewModel and onFieldChange only set bits in dirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits, re-reads only the LiveData whose bits are set, re-registers
 * their observers, and updates the views that depend on them. Nine click listeners share
 * onItemClick, which dispatches by action id, and two inverse listeners copy the title and
 * description fields back into LiveData.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.Subcommunity;
import com.caltevik.android.ui.screens.upload.annotation.imageseries.UploadImageSeriesView;
import com.caltevik.android.ui.screens.upload.annotation.selectedimages.SelectedImagesView;
import com.caltevik.android.ui.widgets.view.ConnectedCaseView;
import com.caltevik.android.ui.widgets.view.categorytagview.CategoryTagView;
import com.caltevik.android.ui.widgets.viewgroup.RoundedCornerFrameLayout;
import com.google.android.material.tabs.TabLayout;

public class ImageSeriesAnnotationBinding extends AnnotationBindingBase implements ClickListener.ClickHandler {

    /**
     * Stays null because this layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that carry no binding expression to slots 22 to 32 of the array that
     * mapBindings fills. The constructor casts those slots to the matching view types, so an id
     * and its slot must change together.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        ImageSeriesAnnotationBinding.sViewsWithIds.put(R.id.annotation1, 22);
        ImageSeriesAnnotationBinding.sViewsWithIds.put(R.id.annotation3, 23);
        ImageSeriesAnnotationBinding.sViewsWithIds.put(R.id.annotation4, 24);
        ImageSeriesAnnotationBinding.sViewsWithIds.put(R.id.annotation5, 25);
        ImageSeriesAnnotationBinding.sViewsWithIds.put(R.id.annotation6, 26);
        ImageSeriesAnnotationBinding.sViewsWithIds.put(R.id.selection_tabs, 27);
        ImageSeriesAnnotationBinding.sViewsWithIds.put(R.id.selectedImagesPagerIndicator, 28);
        ImageSeriesAnnotationBinding.sViewsWithIds.put(R.id.selectedPager, 29);
        ImageSeriesAnnotationBinding.sViewsWithIds.put(R.id.bottomSheetFrame, 30);
        ImageSeriesAnnotationBinding.sViewsWithIds.put(R.id.bottomSheetHandle, 31);
        ImageSeriesAnnotationBinding.sViewsWithIds.put(R.id.bottomSheetLabel, 32);
    }

    /**
     * These views are declared here; the other bound views, such as addImageButton and
     * titleEditText, are inherited fields set through the super constructor.
     */
    private final LinearLayout seriesContainer;
    private final LinearLayout imageCountContainer;
    private final TextView addImagesLabel;
    private final Button submitButton;
    private final ConstraintLayout emptyStateLayout;
    private final TextView subcommunityLabel;
    private final RoundedCornerFrameLayout imageFrame;
    private final TextView cancelLabel;
    private final TextView uploadLabel;
    private final ConstraintLayout bottomBar;
    private final View divider;
    /**
     * Each listener is a ClickListener that carries one action id, and onItemClick switches on
     * that id. They are created once in the constructor but attached to views only in
     * executeBindings, on a pass where the 0x10000 bit is set.
     */
    private final View.OnClickListener uploadLabelClickListener;
    private final View.OnClickListener imageCountContainerClickListener;
    private final View.OnClickListener emptyStateLayoutClickListener;
    private final View.OnClickListener seriesContainerClickListener;
    private final View.OnClickListener submitButtonClickListener;
    private final View.OnClickListener bottomBarClickListener;
    private final View.OnClickListener cancelLabelClickListener;
    private final View.OnClickListener addImagesLabelClickListener;
    private final View.OnClickListener addImageButtonClickListener;
    /**
     * Inverse side of the two-way title binding. When titleEditText changes, it reads the text and
     * writes it into the title LiveData. If either the view model or its title LiveData is null,
     * the edit is dropped.
     */
    private InverseBindingListener titleWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Write the edited title back into the view model
            final String localText = TextViewBindingAdapter.getTextString(ImageSeriesAnnotationBinding.this.titleEditText);
            final ImageUploadViewModel viewModel = ImageSeriesAnnotationBinding.this.viewModel;
            final boolean gtz = (viewModel != null);
            if (gtz) {
                final MutableLiveData<String> androidDatabindingObservableViewModelTitle = viewModel.getTitle();
                final boolean localViewModelTitleNotNull = (androidDatabindingObservableViewModelTitle != null);
                if (localViewModelTitleNotNull) {
                    androidDatabindingObservableViewModelTitle.setValue(localText);
                }
            }
        }
    };
    /**
     * Same as titleWatcher, but for subtitleEditText. It writes into the description LiveData
     * rather than the title, matching the one-way binding that fills subtitleEditText from
     * description.
     */
    private InverseBindingListener subtitleWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Write the edited description back into the view model
            final String localText = TextViewBindingAdapter.getTextString(ImageSeriesAnnotationBinding.this.subtitleEditText);
            final ImageUploadViewModel viewModel = ImageSeriesAnnotationBinding.this.viewModel;
            final boolean gtz = (viewModel != null);
            if (gtz) {
                final MutableLiveData<String> androidDatabindingObservableViewModelDescription = viewModel.getDescription();
                final boolean localViewModelDescriptionNotNull = (androidDatabindingObservableViewModelDescription != null);
                if (localViewModelDescriptionNotNull) {
                    androidDatabindingObservableViewModelDescription.setValue(localText);
                }
            }
        }
    };
    /**
     * One bit per pending change. Bits 0x1 to 0x4000 belong to observed local fields 0 to 14,
     * 0x8000 means a new view model, and 0x10000 means rebind everything. 0x20000 and 0x40000 are
     * set only inside executeBindings to pick the add-image branch. Starting at -1 marks every bit
     * pending until invalidateAll runs.
     */
    private long dirtyFlags = -1L;

    /**
     * Fills an array of 33 view slots from the root: tagged views go to slots 0 to 21 and the
     * views in sViewsWithIds go to slots 22 to 32. It then hands the array to the private
     * constructor.
     */
    public ImageSeriesAnnotationBinding(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, ImageSeriesAnnotationBinding.sIncludes, ImageSeriesAnnotationBinding.sViewsWithIds));
    }

    private ImageSeriesAnnotationBinding(final DataBindingComponent bindingComponent, final View root, final Object[] array) {
        // The 15 passed here is the number of LiveData slots this binding observes, matching field
        // ids 0 to 14 in onFieldChange and in the updateLiveDataRegistration calls. The array
        // slots must line up with the base constructor's parameter order.
        super(bindingComponent, root, 15, (ImageView) array[22], (ConstraintLayout) array[2], (LinearLayout) array[23], (TextView) array[25], (View) array[26], (TabLayout) array[1], (TextView) array[28], (EditText) array[8], (EditText) array[7], (CategoryTagView) array[29], (ConnectedCaseView) array[14], (TextView) array[5], (UploadImageSeriesView) array[6], (ScrollView) array[0], (TextView) array[11], (ImageView) array[24], (SelectedImagesView) array[27], (LinearLayout) array[3], (TextView) array[17], (ImageView) array[31], (TextView) array[30], (ImageView) array[32]);
        // Clearing the tags the layout set on each bound view, then tagging the root with
        // setRootTag, lets the root be traced back to this binding.
        this.addImageButton.setTag(null);
        this.sectionLayout.setTag(null);
        this.titleEditText.setTag(null);
        this.subtitleEditText.setTag(null);
        this.connectedCaseView.setTag(null);
        this.imageCountLabel.setTag(null);
        this.imageSeriesView.setTag(null);
        this.selectedImagesView.setTag(null);
        (this.seriesContainer = (LinearLayout) array[10]).setTag(null);
        (this.imageCountContainer = (LinearLayout) array[12]).setTag(null);
        (this.addImagesLabel = (TextView) array[13]).setTag(null);
        (this.submitButton = (Button) array[15]).setTag(null);
        (this.emptyStateLayout = (ConstraintLayout) array[16]).setTag(null);
        (this.subcommunityLabel = (TextView) array[18]).setTag(null);
        (this.imageFrame = (RoundedCornerFrameLayout) array[19]).setTag(null);
        (this.cancelLabel = (TextView) array[20]).setTag(null);
        (this.uploadLabel = (TextView) array[21]).setTag(null);
        (this.bottomBar = (ConstraintLayout) array[4]).setTag(null);
        (this.divider = (View) array[9]).setTag(null);
        this.pagingSpecialtiesView.setTag(null);
        this.uploadLayout.setTag(null);
        this.subcommunityNameView.setTag(null);
        this.setRootTag(root);
        // The action ids are 1 add-image button, 2 bottom bar, 3 series container, 4 image count
        // container, 5 add-images label, 6 submit, 7 empty state, 8 cancel and 9 upload label;
        // onItemClick must use the same numbers.
        this.uploadLabelClickListener = new ClickListener(this, 9);
        this.imageCountContainerClickListener = new ClickListener(this, 4);
        this.emptyStateLayoutClickListener = new ClickListener(this, 7);
        this.seriesContainerClickListener = new ClickListener(this, 3);
        this.submitButtonClickListener = new ClickListener(this, 6);
        this.bottomBarClickListener = new ClickListener(this, 2);
        this.cancelLabelClickListener = new ClickListener(this, 8);
        this.addImagesLabelClickListener = new ClickListener(this, 5);
        this.addImageButtonClickListener = new ClickListener(this, 1);
        // Sets only the full-rebind bit, so the first executeBindings attaches listeners and reads
        // every LiveData.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR: 0x10000 already selects every section in executeBindings, so any
            // other pending bits add nothing.
            this.dirtyFlags = 65536L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any change bit is still waiting for executeBindings.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(final int variableId, final Object value) {
        boolean variableSet = true;
        // 6 is the generated id of the viewModel variable. Any other id returns false so the
        // caller knows this binding did not take the value.
        if (6 == variableId) {
            this.setViewModel((ImageUploadViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(final ImageUploadViewModel viewModel) {
        // The field is written before the bit is set, so the rebind that follows reads the new
        // view model.
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x8000 is part of every section mask in executeBindings. Every LiveData is therefore
            // fetched again from the new view model and its observer moved, and the old model's
            // LiveData are no longer read.
            this.dirtyFlags |= 0x8000L;
        }
        this.notifyPropertyChanged(6);
        super.requestRebind();
    }


    @Override
    public boolean onFieldChange(final int localFieldId, final Object observable, final int fieldId) {
        // The local field id is the slot used in updateLiveDataRegistration. Each case casts the
        // observable to the type registered in that slot and sets the bit 1 << slot. For example,
        // slot 11 (validImageCount) sets 0x800.
        switch (localFieldId) {
            case 0: {
                return this.onChangeLiveStringFlag((MutableLiveData<Boolean>) observable, fieldId);
            }
            case 1: {
                return this.onChangeLiveStringTitle((MutableLiveData<String>) observable, fieldId);
            }
            case 2: {
                return this.onChangeLiveBoolFlag((MediatorLiveData<Boolean>) observable, fieldId);
            }
            case 3: {
                return this.onChangeLiveBoolToggle((MediatorLiveData<Boolean>) observable, fieldId);
            }
            case 4: {
                return this.onChangeLiveStringSubtitle((MutableLiveData<String>) observable, fieldId);
            }
            case 5: {
                return this.onChangeLiveStringHint((MutableLiveData<String>) observable, fieldId);
            }
            case 6: {
                return this.onChangeLiveStringList((MediatorLiveData<String>) observable, fieldId);
            }
            case 7: {
                return this.onChangeLiveContentItem((MutableLiveData<ContentItem>) observable, fieldId);
            }
            case 8: {
                return this.onChangeLiveBoolVisible((MutableLiveData<Boolean>) observable, fieldId);
            }
            case 9: {
                return this.onChangeLiveSubcommunity((MutableLiveData<Subcommunity>) observable, fieldId);
            }
            case 10: {
                return this.onChangeLiveBoolEnabled((MediatorLiveData<Boolean>) observable, fieldId);
            }
            case 11: {
                return this.onChangeLiveIntCount((MediatorLiveData<Integer>) observable, fieldId);
            }
            case 12: {
                return this.onChangeLiveBoolBusy((MutableLiveData<Boolean>) observable, fieldId);
            }
            case 13: {
                return this.onChangeLiveBoolSelected((MediatorLiveData<Boolean>) observable, fieldId);
            }
            case 14: {
                return this.onChangeLiveIntTotal((MediatorLiveData<Integer>) observable, fieldId);
            }
        }
        // An unknown slot returns false, and no rebind is requested.
        return false;
    }

    /**
     * Shared pattern for all fifteen handlers. Only a field id of 0, meaning the whole value
     * changed, marks the bit and returns true so a rebind follows. Any other field id returns
     * false and changes nothing.
     */
    private boolean onChangeLiveStringFlag(final MutableLiveData<Boolean> androidDatabindingObservableViewModelFlag, final int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 holds the description LiveData, so bit 0x2 reruns the section that sets
     * subtitleEditText.
     */
    private boolean onChangeLiveStringTitle(final MutableLiveData<String> androidDatabindingObservableViewModelTitle, final int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 holds showTutorial; bit 0x4 refreshes the visibility of the empty-state layout.
     */
    private boolean onChangeLiveBoolFlag(final MediatorLiveData<Boolean> androidDatabindingObservableViewModelShowTutorial, final int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 holds imageSelectionEnabled; bit 0x8 refreshes the visibility of the image series
     * view.
     */
    private boolean onChangeLiveBoolToggle(final MediatorLiveData<Boolean> androidDatabindingObservableViewModelImageSelectionEnabled, final int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 holds the title LiveData, so bit 0x10 reruns the section that sets titleEditText.
     */
    private boolean onChangeLiveStringSubtitle(final MutableLiveData<String> androidDatabindingObservableViewModelDescription, final int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 holds pagingSpecialties; bit 0x20 resets the text of pagingSpecialtiesView.
     */
    private boolean onChangeLiveStringHint(final MutableLiveData<String> androidDatabindingObservableViewModelPagingSpecialties, final int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 holds subcommunityName; bit 0x40 resets the text of subcommunityNameView.
     */
    private boolean onChangeLiveStringList(final MediatorLiveData<String> androidDatabindingObservableViewModelSubcommunityName, final int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 holds the connected case; bit 0x80 toggles connectedCaseView, the add-images label
     * and the submit button together.
     */
    private boolean onChangeLiveContentItem(final MutableLiveData<ContentItem> androidDatabindingObservableViewModelConnectedCase, final int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 holds hasUploadOptions. Bit 0x100 feeds both the subtitle's editable state and the
     * add-image button's visibility.
     */
    private boolean onChangeLiveBoolVisible(final MutableLiveData<Boolean> androidDatabindingObservableViewModelHasUploadOptions, final int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9 holds the subcommunity object passed to SubcommunityBindingAdapters.
     */
    private boolean onChangeLiveSubcommunity(final MutableLiveData<Subcommunity> androidDatabindingObservableViewModelSubcommunity, final int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 10 holds showPagingHint; bit 0x400 refreshes the visibility of uploadLayout.
     */
    private boolean onChangeLiveBoolEnabled(final MediatorLiveData<Boolean> androidDatabindingObservableViewModelShowPagingHint, final int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 11 holds validImageCount, the first number in the image count text.
     */
    private boolean onChangeLiveIntCount(final MediatorLiveData<Integer> androidDatabindingObservableViewModelValidImageCount, final int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 12 holds hasSavedDraft. Bit 0x1000 drives three views together: the section layout, the
     * image frame and the bottom bar.
     */
    private boolean onChangeLiveBoolBusy(final MutableLiveData<Boolean> androidDatabindingObservableViewModelHasSavedDraft, final int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 13 holds agreedToCondition. Bit 0x2000 is inside mask 0x1a100, so a change re-evaluates
     * the add-image button.
     */
    private boolean onChangeLiveBoolSelected(final MediatorLiveData<Boolean> androidDatabindingObservableViewModelAgreedToCondition, final int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 14 holds imageTotal, the second number in the count text. It shares mask 0x1c800 with
     * slot 11, so either change rebuilds the whole text.
     */
    private boolean onChangeLiveIntTotal(final MediatorLiveData<Integer> androidDatabindingObservableViewModelImageTotal, final int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are copied and cleared under the lock. A change that arrives while views
            // are being updated then sets fresh bits and schedules another pass instead of being
            // lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final ImageUploadViewModel viewModel = this.viewModel;
        String description;
        Boolean imageSelectionEnabled;
        String title;
        boolean hasConnectedCase;
        boolean noConnectedCase;
        boolean noUploadOptions;
        boolean addImageVisible;
        Boolean hasSavedDraft;
        String subcommunityName;
        Boolean showPagingHint;
        String imageCountText;
        Boolean hasUploadOptions;
        String pagingSpecialties;
        Subcommunity subcommunity;
        Boolean showTutorial;
        Boolean showSeriesOptions;
        // 0x1ffff covers every field bit plus the view-model and full-rebind bits. When none is
        // set, the else branch leaves every value empty.
        if ((dirtyFlags & 0x1ffffL) != 0L) {
            // Each section mask is its own field bit plus 0x8000 and 0x10000. For example, 0x18001
            // runs when showSeriesOptions changed, when the view model was replaced, or on a full
            // rebind.
            if ((dirtyFlags & 0x18001L) != 0L) {
                final MutableLiveData<Boolean> showSeriesOptionsData = viewModel != null ? viewModel.getShowSeriesOptions() : null;
                // Registering re-points slot 0's observer at the current LiveData. Passing null
                // removes the observer when there is no view model.
                this.updateLiveDataRegistration(0, showSeriesOptionsData);
                showSeriesOptions = showSeriesOptionsData != null ? showSeriesOptionsData.getValue() : null;
            } else {
                showSeriesOptions = null;
            }
            if ((dirtyFlags & 0x18002L) != 0L) {
                final MutableLiveData<String> descriptionData = viewModel != null ? viewModel.getDescription() : null;
                this.updateLiveDataRegistration(1, descriptionData);
                description = descriptionData != null ? descriptionData.getValue() : null;
            } else {
                description = null;
            }
            if ((dirtyFlags & 0x18004L) != 0L) {
                final MediatorLiveData<Boolean> showTutorialData = viewModel != null ? viewModel.getShowTutorial() : null;
                this.updateLiveDataRegistration(2, showTutorialData);
                showTutorial = showTutorialData != null ? showTutorialData.getValue() : null;
            } else {
                showTutorial = null;
            }
            if ((dirtyFlags & 0x18008L) != 0L) {
                final MediatorLiveData<Boolean> imageSelectionEnabledData = viewModel != null ? viewModel.getImageSelectionEnabled() : null;
                this.updateLiveDataRegistration(3, imageSelectionEnabledData);
                imageSelectionEnabled = imageSelectionEnabledData != null ? imageSelectionEnabledData.getValue() : null;
            } else {
                imageSelectionEnabled = null;
            }
            if ((dirtyFlags & 0x18010L) != 0L) {
                final MutableLiveData<String> titleData = viewModel != null ? viewModel.getTitle() : null;
                this.updateLiveDataRegistration(4, titleData);
                title = titleData != null ? titleData.getValue() : null;
            } else {
                title = null;
            }
            if ((dirtyFlags & 0x18020L) != 0L) {
                final MutableLiveData<String> pagingSpecialtiesData = viewModel != null ? viewModel.getPagingSpecialties() : null;
                this.updateLiveDataRegistration(5, pagingSpecialtiesData);
                pagingSpecialties = pagingSpecialtiesData != null ? pagingSpecialtiesData.getValue() : null;
            } else {
                pagingSpecialties = null;
            }
            if ((dirtyFlags & 0x18040L) != 0L) {
                final MediatorLiveData<String> subcommunityNameData = viewModel != null ? viewModel.getSubcommunityName() : null;
                this.updateLiveDataRegistration(6, subcommunityNameData);
                subcommunityName = subcommunityNameData != null ? subcommunityNameData.getValue() : null;
            } else {
                subcommunityName = null;
            }
            if ((dirtyFlags & 0x18080L) != 0L) {
                final MutableLiveData<ContentItem> connectedCaseData = viewModel != null ? viewModel.getConnectedCase() : null;
                this.updateLiveDataRegistration(7, connectedCaseData);
                final ContentItem connectedCase = connectedCaseData != null ? connectedCaseData.getValue() : null;
                // Both flags are needed because the views below take a Boolean: hasConnectedCase
                // shows the case view and the submit button, and noConnectedCase shows the
                // add-images label.
                hasConnectedCase = connectedCase != null;
                noConnectedCase = connectedCase == null;
            } else {
                hasConnectedCase = false;
                noConnectedCase = false;
            }
            // 0x1a100 is hasUploadOptions (0x100), agreedToCondition (0x2000), a new view model
            // and a full rebind. These are all the inputs of the add-image button's visibility.
            final long uploadOptionsDirty = dirtyFlags & 0x1a100L;
            if (uploadOptionsDirty != 0L) {
                final MutableLiveData<Boolean> hasUploadOptionsData = viewModel != null ? viewModel.getHasUploadOptions() : null;
                this.updateLiveDataRegistration(8, hasUploadOptionsData);
                hasUploadOptions = hasUploadOptionsData != null ? hasUploadOptionsData.getValue() : null;
                // safeUnbox turns a null value into false, so missing upload options count as
                // none.
                noUploadOptions = !ViewDataBinding.safeUnbox(hasUploadOptions);
                if (uploadOptionsDirty != 0L) {
                    // Only read the agreed-to-condition value when it can affect the add-image button
                    if (noUploadOptions) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
            } else {
                hasUploadOptions = null;
                noUploadOptions = false;
            }
            if ((dirtyFlags & 0x18200L) != 0L) {
                final MutableLiveData<Subcommunity> subcommunityData = viewModel != null ? viewModel.getSubcommunity() : null;
                this.updateLiveDataRegistration(9, subcommunityData);
                subcommunity = subcommunityData != null ? subcommunityData.getValue() : null;
            } else {
                subcommunity = null;
            }
            if ((dirtyFlags & 0x18400L) != 0L) {
                final MediatorLiveData<Boolean> showPagingHintData = viewModel != null ? viewModel.getShowPagingHint() : null;
                this.updateLiveDataRegistration(10, showPagingHintData);
                showPagingHint = showPagingHintData != null ? showPagingHintData.getValue() : null;
            } else {
                showPagingHint = null;
            }
            // 0x1c800 covers validImageCount (0x800) and imageTotal (0x4000). Both are fetched and
            // re-registered together because the label needs both numbers.
            if ((dirtyFlags & 0x1c800L) != 0L) {
                final MediatorLiveData<Integer> validImageCountData;
                final MediatorLiveData<Integer> imageTotalData;
                if (viewModel != null) {
                    validImageCountData = viewModel.getValidImageCount();
                    imageTotalData = viewModel.getImageTotal();
                } else {
                    imageTotalData = null;
                    validImageCountData = null;
                }
                this.updateLiveDataRegistration(11, validImageCountData);
                this.updateLiveDataRegistration(14, imageTotalData);
                final Integer validImageCount = validImageCountData != null ? validImageCountData.getValue() : null;
                final Integer imageTotal = imageTotalData != null ? imageTotalData.getValue() : null;
                final Object[] formatArgs = new Object[2];
                addImageVisible = false;
                formatArgs[0] = validImageCount;
                formatArgs[1] = imageTotal;
                // With 3 valid images out of 10 the label reads "(3/10)". A null value is
                // formatted as the word null.
                imageCountText = String.format("(%d/%d)", formatArgs);
            } else {
                addImageVisible = false;
                imageCountText = null;
            }
            if ((dirtyFlags & 0x19000L) != 0L) {
                final MutableLiveData<Boolean> hasSavedDraftData = viewModel != null ? viewModel.getHasSavedDraft() : null;
                this.updateLiveDataRegistration(12, hasSavedDraftData);
                hasSavedDraft = hasSavedDraftData != null ? hasSavedDraftData.getValue() : null;
            } else {
                hasSavedDraft = null;
            }
        } else {
            // Nothing was dirty, so these defaults are never applied to any view below.
            addImageVisible = false;
            hasUploadOptions = null;
            hasSavedDraft = null;
            imageCountText = null;
            description = null;
            imageSelectionEnabled = null;
            title = null;
            showSeriesOptions = null;
            subcommunity = null;
            pagingSpecialties = null;
            showTutorial = null;
            showPagingHint = null;
            subcommunityName = null;
            hasConnectedCase = false;
            noConnectedCase = false;
            noUploadOptions = false;
        }
        boolean notAgreedToCondition;
        // This bit is set only on the no-upload-options branch above, so slot 13 is registered and
        // read only when its value can decide the button.
        if ((dirtyFlags & 0x40000L) != 0L) {
            final MediatorLiveData<Boolean> agreedToConditionData = viewModel != null ? viewModel.getAgreedToCondition() : null;
            this.updateLiveDataRegistration(13, agreedToConditionData);
            // A missing agreedToCondition value unboxes to false, which counts as not agreed.
            notAgreedToCondition = !ViewDataBinding.safeUnbox(agreedToConditionData != null ? agreedToConditionData.getValue() : null);
        } else {
            notAgreedToCondition = false;
        }
        // Same inputs as uploadOptionsDirty. Both the decision and the setVisible call below are
        // gated on it.
        final long addImageDirty = dirtyFlags & 0x1a100L;
        // The add-image button shows only without upload options and before the condition is agreed to
        if (addImageDirty != 0L && noUploadOptions) {
            addImageVisible = notAgreedToCondition;
        }
        // Runs only on a full rebind, which the constructor triggers through invalidateAll.
        // Listeners and text watchers are therefore attached once rather than on every change.
        if ((dirtyFlags & 0x10000L) != 0L) {
            this.addImageButton.setOnClickListener(this.addImageButtonClickListener);
            // Only the after-change callback is set, which calls titleWatcher. Together with the
            // setText call below, this makes the title a two-way binding.
            TextViewBindingAdapter.setTextWatcher(this.titleEditText, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.titleWatcher);
            TextViewBindingAdapter.setTextWatcher(this.subtitleEditText, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.subtitleWatcher);
            this.seriesContainer.setOnClickListener(this.seriesContainerClickListener);
            this.imageCountContainer.setOnClickListener(this.imageCountContainerClickListener);
            this.addImagesLabel.setOnClickListener(this.addImagesLabelClickListener);
            this.submitButton.setOnClickListener(this.submitButtonClickListener);
            this.emptyStateLayout.setOnClickListener(this.emptyStateLayoutClickListener);
            this.cancelLabel.setOnClickListener(this.cancelLabelClickListener);
            this.uploadLabel.setOnClickListener(this.uploadLabelClickListener);
            this.bottomBar.setOnClickListener(this.bottomBarClickListener);
        }
        if (addImageDirty != 0L) {
            BindingAdapters.setVisible(this.addImageButton, addImageVisible);
        }
        if ((dirtyFlags & 0x19000L) != 0L) {
            // hasSavedDraft is passed as a Boolean that may be null, as are the other LiveData
            // values handed to BindingAdapters here.
            BindingAdapters.setEnabled(this.sectionLayout, hasSavedDraft);
            BindingAdapters.setVisible(this.imageFrame, hasSavedDraft);
            BindingAdapters.setEnabled(this.bottomBar, hasSavedDraft);
        }
        if ((dirtyFlags & 0x18010L) != 0L) {
            // Pushes the title LiveData into titleEditText; edits flow back out through
            // titleWatcher.
            TextViewBindingAdapter.setText(this.titleEditText, title);
        }
        if ((dirtyFlags & 0x18002L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleEditText, description);
        }
        if ((dirtyFlags & 0x18100L) != 0L) {
            // The description field's editable state follows hasUploadOptions.
            BindingAdapters.setEditable(this.subtitleEditText, hasUploadOptions);
        }
        if ((dirtyFlags & 0x18080L) != 0L) {
            BindingAdapters.setVisible(this.connectedCaseView, hasConnectedCase);
            BindingAdapters.setVisible(this.addImagesLabel, noConnectedCase);
            BindingAdapters.setVisible(this.submitButton, hasConnectedCase);
        }
        if ((dirtyFlags & 0x1c800L) != 0L) {
            // Refreshed when either number changes, since both feed the same text.
            TextViewBindingAdapter.setText(this.imageCountLabel, imageCountText);
        }
        if ((dirtyFlags & 0x18008L) != 0L) {
            BindingAdapters.setVisible(this.imageSeriesView, imageSelectionEnabled);
        }
        if ((dirtyFlags & 0x18001L) != 0L) {
            // The series container and the divider under it appear and disappear together.
            BindingAdapters.setVisible(this.seriesContainer, showSeriesOptions);
            BindingAdapters.setVisible(this.divider, showSeriesOptions);
        }
        if ((dirtyFlags & 0x18004L) != 0L) {
            BindingAdapters.setVisible(this.emptyStateLayout, showTutorial);
        }
        if ((dirtyFlags & 0x18200L) != 0L) {
            // The label is filled from the whole Subcommunity object rather than from a string.
            SubcommunityBindingAdapters.setSubcommunity(this.subcommunityLabel, subcommunity);
        }
        if ((dirtyFlags & 0x18020L) != 0L) {
            TextViewBindingAdapter.setText(this.pagingSpecialtiesView, pagingSpecialties);
        }
        if ((dirtyFlags & 0x18400L) != 0L) {
            BindingAdapters.setVisible(this.uploadLayout, showPagingHint);
        }
        if ((dirtyFlags & 0x18040L) != 0L) {
            TextViewBindingAdapter.setText(this.subcommunityNameView, subcommunityName);
        }
    }

    /**
     * Called by every ClickListener with the action id it was built with. Each case reads the
     * current view model and calls its handler; if no view model is set, the click is ignored.
     */
    @Override
    public final void onItemClick(final int localActionId, final View view) {
        boolean hasViewModel = false;
        switch (localActionId) {
            case 1: {
                final ImageUploadViewModel viewModel = this.viewModel;
                hasViewModel = (viewModel != null);
                if (hasViewModel) {
                    viewModel.onAddImageClick();
                    break;
                }
                break;
            }
            // The bottom bar (id 2) calls the same onAddImageClick handler as the add-image button
            // (id 1).
            case 2: {
                final ImageUploadViewModel viewModel2 = this.viewModel;
                hasViewModel = (viewModel2 != null);
                if (hasViewModel) {
                    viewModel2.onAddImageClick();
                    break;
                }
                break;
            }
            case 3: {
                final ImageUploadViewModel viewModel3 = this.viewModel;
                hasViewModel = (viewModel3 != null);
                if (hasViewModel) {
                    viewModel3.onSeriesContainerClick();
                    break;
                }
                break;
            }
            case 4: {
                final ImageUploadViewModel viewModel4 = this.viewModel;
                hasViewModel = (viewModel4 != null);
                if (hasViewModel) {
                    viewModel4.onImageCountClick();
                    break;
                }
                break;
            }
            case 5: {
                final ImageUploadViewModel viewModel5 = this.viewModel;
                hasViewModel = (viewModel5 != null);
                if (hasViewModel) {
                    viewModel5.onAddImagesLabelClick();
                    break;
                }
                break;
            }
            case 6: {
                final ImageUploadViewModel viewModel6 = this.viewModel;
                hasViewModel = (viewModel6 != null);
                if (hasViewModel) {
                    viewModel6.onSubmitClick();
                    break;
                }
                break;
            }
            case 7: {
                final ImageUploadViewModel viewModel7 = this.viewModel;
                hasViewModel = (viewModel7 != null);
                if (hasViewModel) {
                    viewModel7.onEmptyStateClick();
                    break;
                }
                break;
            }
            case 8: {
                final ImageUploadViewModel viewModel8 = this.viewModel;
                hasViewModel = (viewModel8 != null);
                if (hasViewModel) {
                    viewModel8.onCancelClick();
                    break;
                }
                break;
            }
            // Id 9 comes from the upload label listener. An id outside 1 to 9 falls through the
            // switch and does nothing.
            case 9: {
                final ImageUploadViewModel viewModel9 = this.viewModel;
                hasViewModel = (viewModel9 != null);
                if (hasViewModel) {
                    viewModel9.onUploadClick();
                    break;
                }
                break;
            }
        }
    }
}
