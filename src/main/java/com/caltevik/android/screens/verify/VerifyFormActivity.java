/*
 * Drives a verification wizard. It starts on a student or non-student screen, passes form values
 * between steps in Bundles under fixed PARAM_ keys, and submits them. Submission either uploads a
 * Bitmap first and posts the request with the returned URL, or posts a base64 image directly. Both
 * paths end in the shared submitCallback, which marks the stored user as having an open request
 * and shows the submitted screen. A progress dialog tagged "progress" covers each network call and
 * is closed on success or error. If it cannot close yet, it closes in onPostResume.
 */
package com.caltevik.android.screens.verify;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.caltevik.android.R;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.screens.shared.WizardActivity;

import unnamed.ApiCallback;
import unnamed.BaseFragment;
import unnamed.ErrorDialogFragment;
import unnamed.Analytics;
import unnamed.InviteRepository;
import unnamed.NonStudentFragment;
import unnamed.ProfileEditHelper;
import unnamed.ProfileEditView;
import unnamed.ProgressDialogFragment;
import unnamed.ReviewFragment;
import unnamed.StudentFragment;
import unnamed.Toaster;
import unnamed.UserRepository;
import unnamed.VerificationFormFragment;
import unnamed.VerificationSubmittedFragment;
import unnamed.VerifyFormView;

public class VerifyFormActivity extends WizardActivity implements ProfileEditView, VerifyFormView {

    /**
     * Created in onCreate. Its image callback casts the main fragment to ReviewFragment, so
     * picking is only valid while the review step is showing.
     */
    private ProfileEditHelper imagePicker;

    /**
     * Set by dismissProgressDialog when the dialog exists but is not resumed, and consumed in
     * onPostResume.
     */
    private boolean dismissProgressPending;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_no_toolbar;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        imagePicker = new ProfileEditHelper(this) {
            @Override
            protected void onImageSelected(String tag, Uri imageUri) {
                // Update the image in the ReviewFragment.
                ((ReviewFragment) getMainFragment()).setImage(imageUri);
            }
        };
    }

    @Override
    protected BaseFragment createMainFragment() {
        // The stored current user's specialty picks the first screen: students get
        // StudentFragment, everyone else NonStudentFragment.
        return UserRepository.getInstance(this).getCurrentUser().getSpecialty().isStudent() ? new StudentFragment() : new NonStudentFragment();
    }

    @Override
    public void showFragment(BaseFragment fragment) {
        super.showFragment(fragment);
        // Rebuilds the options menu on every step change so it matches the fragment now shown.
        invalidateOptionsMenu();
    }

    @Override
    public void showErrorDialog(int messageResId) {
        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_MESSAGE", getString(messageResId));
        bundle.putString("PARAM_YES", getString(R.string.ok));
        errorDialogFragment.setArguments(bundle);
        // Any OK button only dismisses; the dialog carries no follow-up action.
        errorDialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void showNameStep(String firstName, String middleName, String lastName, String country) {
        // uploadImage and submitVerification read these same keys back, so a renamed key must
        // change in both places.
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_FIRST_NAME", firstName);
        bundle.putString("PARAM_MIDDLE_NAME", middleName);
        bundle.putString("PARAM_LAST_NAME", lastName);
        bundle.putString("PARAM_LOCATION", country);

        VerificationFormFragment fragment = new VerificationFormFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    @Override
    public void showSchoolStep(String firstName, String lastName, String schoolName, String gradYear) {
        // This step sets no middle name or location. Bundle.getString then returns null for those
        // keys when they are read at submission.
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_FIRST_NAME", firstName);
        bundle.putString("PARAM_LAST_NAME", lastName);
        bundle.putString("PARAM_SCHOOL", schoolName);
        bundle.putString("PARAM_GRADUATION", gradYear);

        VerificationFormFragment fragment = new VerificationFormFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    private void showProgressDialog() {
        // The "progress" tag is what dismissProgressDialog looks up, so both must stay identical.
        new ProgressDialogFragment().show(getSupportFragmentManager(), "progress");
    }

    private void dismissProgressDialog() {
        // Uses the same "progress" tag as showProgressDialog. If the dialog is missing it is left
        // alone; if it is not resumed, it is dismissed once the activity resumes.
        ProgressDialogFragment fragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("progress");
        // Cleared first, so a retry from onPostResume that succeeds, or finds no dialog, does not
        // leave the flag set.
        dismissProgressPending = false;
        if (fragment != null && fragment.isResumed()) {
            fragment.dismiss();
        } else if (fragment != null) {
            dismissProgressPending = true;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (dismissProgressPending) {
            // Retries the deferred dismissal once the activity is resumed.
            dismissProgressDialog();
        }
    }

    @Override
    public void showReviewStep(Bundle formArgs) {
        // The review fragment gets its own Bundle, so later puts on it do not change the caller's
        // formArgs.
        Bundle bundle = new Bundle(formArgs);
        ReviewFragment fragment = new ReviewFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    @Override
    public void uploadImage(Bundle bundle, Bitmap image) {
        // Read up front into finals so the anonymous upload callback can capture them after this
        // method returns.
        final String firstName = bundle.getString("PARAM_FIRST_NAME");
        final String middleName = bundle.getString("PARAM_MIDDLE_NAME");
        final String lastName = bundle.getString("PARAM_LAST_NAME");
        final String location = bundle.getString("PARAM_LOCATION");
        final String schoolName = bundle.getString("PARAM_SCHOOL");
        final String gradYear = bundle.getString("PARAM_GRADUATION");
        showProgressDialog();
        InviteRepository.getInstance(this).uploadVerificationImage(image, new ApiCallback.Callback<String>() {
            @Override
            public void onSuccess(String imageUrl) {
                // Second step of the upload path: the uploaded URL is sent, and the base64
                // argument is null. The progress dialog stays up until submitCallback runs.
                InviteRepository.getInstance(VerifyFormActivity.this).postVerificationRequest(firstName, middleName, lastName, location,
                                                               schoolName, gradYear, null, imageUrl, submitCallback);
            }

            @Override
            public void onError(Exception e) {
                // An upload failure ends the chain here, and no verification request is posted.
                dismissProgressDialog();
                Log.e("VerifyFormActivity", "Could not upload verification image", e);
                Toaster.show(VerifyFormActivity.this, R.string.error_generic_retry, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void submitVerification(Bundle formArgs, String base64Image) {
        String firstName = formArgs.getString("PARAM_FIRST_NAME");
        String middleName = formArgs.getString("PARAM_MIDDLE_NAME");
        String lastName = formArgs.getString("PARAM_LAST_NAME");
        String country = formArgs.getString("PARAM_LOCATION");
        String organizationName = formArgs.getString("PARAM_SCHOOL");
        String gradYear = formArgs.getString("PARAM_GRADUATION");
        showProgressDialog();
        // Inline-image path: the image travels as base64, and the URL argument is null.
        InviteRepository.getInstance(this).postVerificationRequest(firstName, middleName, lastName, country, organizationName, gradYear, base64Image,
                                              null, submitCallback);
    }

    /**
     * Shared by both submission paths. As a field initializer, it exists from construction onward,
     * before onCreate.
     */
    private final ApiCallback.Callback<Void> submitCallback = new ApiCallback.Callback<Void>() {
        @Override
        public void onSuccess(Void result) {
            Analytics.trackEvent(VerifyFormActivity.this, "Verification", "VerifySubmitted");
            dismissProgressDialog();
            CurrentUser currentUser = UserRepository.getInstance(VerifyFormActivity.this).getCurrentUser();
            // Persisted so the open-request flag survives beyond this screen.
            currentUser.hasOpenVerificationRequest = true;
            UserRepository.getInstance(VerifyFormActivity.this).saveCurrentUser(currentUser);
            // Once this fragment is main, onBackPressed finishes the activity instead of stepping
            // back.
            showFragment(new VerificationSubmittedFragment());
        }

        @Override
        public void onError(Exception error) {
            dismissProgressDialog();
            Log.e("VerifyFormActivity", "Could not post verification request", error);
            Toaster.show(VerifyFormActivity.this, R.string.error_generic_retry, Toast.LENGTH_SHORT);
        }
    };

    @Override
    public void closeWizard() {
        finish();
    }

    @Override
    public void showImagePicker(boolean chooseUrl) {
        imagePicker.pickImage(false, null, true);
    }

    @Override
    public void onImagePickerResult(Intent data) {
        imagePicker.handleIntent(data);
    }

    @Override
    public void onImagePickerDismissed() {
        imagePicker.onPickerDismissed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker.handleActivityResult(requestCode, resultCode, data)) {
        }
    }

    @Override
    protected void closeScreen() {
        // Routes through onBackPressed so closing obeys the same submitted-screen rule.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // After submission, back closes the whole wizard rather than returning to the form;
        // earlier steps use WizardActivity's back handling.
        if (getMainFragment() instanceof VerificationSubmittedFragment) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
