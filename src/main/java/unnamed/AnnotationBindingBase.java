/*
 * A data-binding base for the case annotation layout. A subclass supplies the layout's views to
 * the constructor, which stores each in a public final field, and implements setViewModel to bind
 * an ImageUploadViewModel. Screens reach the title and subtitle fields, the tag and image views,
 * the tabs and the bottom sheet through these fields instead of looking views up by id.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.caltevik.android.ui.screens.upload.annotation.imageseries.UploadImageSeriesView;
import com.caltevik.android.ui.screens.upload.annotation.selectedimages.SelectedImagesView;
import com.caltevik.android.ui.widgets.view.ConnectedCaseView;
import com.caltevik.android.ui.widgets.view.categorytagview.CategoryTagView;
import com.google.android.material.tabs.TabLayout;

/**
 * Base for the case annotation layout (fragment_case_annotation): the views the upload's first page uses.
 */
public abstract class AnnotationBindingBase extends ViewDataBinding {

    /**
     * Starts null. setViewModel is the abstract hook through which a subclass receives the model,
     * and subclasses can read it here.
     */
    protected ImageUploadViewModel viewModel;
    @NonNull public final ImageView addImageButton;
    @NonNull public final ConstraintLayout sectionLayout;
    @NonNull public final LinearLayout annotationLayout;
    @NonNull public final TextView annotationLabel;
    @NonNull public final View annotationDivider;
    @NonNull public final TabLayout caseTypeTabs;
    @NonNull public final TextView pagerIndicator;
    @NonNull public final EditText titleEditText;
    @NonNull public final EditText subtitleEditText;
    @NonNull public final CategoryTagView categoryTagView;
    @NonNull public final ConnectedCaseView connectedCaseView;
    @NonNull public final TextView imageCountLabel;
    @NonNull public final UploadImageSeriesView imageSeriesView;
    @NonNull public final ScrollView scrollView;
    @NonNull public final TextView pagingSpecialtiesView;
    @NonNull public final ImageView annotationIcon;
    @NonNull public final SelectedImagesView selectedImagesView;
    @NonNull public final LinearLayout uploadLayout;
    @NonNull public final TextView subcommunityNameView;
    @NonNull public final ImageView bottomSheetHandle;
    @NonNull public final TextView bottomSheetText;
    @NonNull public final ImageView bottomSheetIcon;

    /**
     * Callers must pass the views in exactly this order, since each argument goes into the field
     * of the same name and several share a type, so a swap would still compile. The first three
     * arguments go to ViewDataBinding; localFieldCount is the number of observable fields that
     * binding tracks.
     */
    protected AnnotationBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView addImageButton,
            ConstraintLayout sectionLayout, LinearLayout annotationLayout, TextView annotationLabel, View annotationDivider,
            TabLayout caseTypeTabs, TextView pagerIndicator, EditText titleEditText, EditText subtitleEditText,
            CategoryTagView categoryTagView, ConnectedCaseView connectedCaseView, TextView imageCountLabel,
            UploadImageSeriesView imageSeriesView, ScrollView scrollView, TextView pagingSpecialtiesView,
            ImageView annotationIcon, SelectedImagesView selectedImagesView, LinearLayout uploadLayout,
            TextView subcommunityNameView, ImageView bottomSheetHandle, TextView bottomSheetText, ImageView bottomSheetIcon) {
        // The ViewDataBinding part must be set up first; the view fields are then assigned once
        // and cannot change afterwards.
        super(bindingComponent, root, localFieldCount);
        this.addImageButton = addImageButton;
        this.sectionLayout = sectionLayout;
        this.annotationLayout = annotationLayout;
        this.annotationLabel = annotationLabel;
        this.annotationDivider = annotationDivider;
        this.caseTypeTabs = caseTypeTabs;
        this.pagerIndicator = pagerIndicator;
        this.titleEditText = titleEditText;
        this.subtitleEditText = subtitleEditText;
        this.categoryTagView = categoryTagView;
        this.connectedCaseView = connectedCaseView;
        this.imageCountLabel = imageCountLabel;
        this.imageSeriesView = imageSeriesView;
        this.scrollView = scrollView;
        this.pagingSpecialtiesView = pagingSpecialtiesView;
        this.annotationIcon = annotationIcon;
        this.selectedImagesView = selectedImagesView;
        this.uploadLayout = uploadLayout;
        this.subcommunityNameView = subcommunityNameView;
        this.bottomSheetHandle = bottomSheetHandle;
        this.bottomSheetText = bottomSheetText;
        this.bottomSheetIcon = bottomSheetIcon;
    }

    /**
     * Accepts null, as its annotation allows, so a model can be cleared as well as set.
     */
    public abstract void setViewModel(@Nullable ImageUploadViewModel viewModel);
}
