/*
 * Lets the user pick a photo, decodes it in the background for preview, and uploads the decoded
 * bitmap, storing the returned id in the verify input before reporting onUploaded. The picker
 * delegate created in onCreate passes chosen images to loadPhoto, which records photoUri and
 * cancels any earlier decode before starting a new one. A decoded bitmap enables the continue
 * button, whose click calls uploadPhoto. photoUri is saved across recreation and reloaded in
 * onViewCreated; a decode that fails for lack of storage permission requests it, and a grant
 * reloads the same uri.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import java.io.IOException;

public class VerifyPhotoFragment extends BaseVerificationFragment implements ShareListener {
    private static final String LOG_TAG = "VerifyPhotoFragment";
    private ImageView photoView;
    private Bitmap photoBitmap;
    private View continueButton;
    private TextView statusText;
    private Uri photoUri;
    private AsyncTask<Void, Void, Bitmap> loadTask;
    private ImageUploadDelegate photoPicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate rather than with the view so it exists for onActivityResult and the
        // ShareListener calls; the chosen file path is ignored and only the uri is loaded.
        photoPicker = new ImageUploadDelegate(this) {
            @Override
            protected void onImageChosen(String profilePath, Uri profileUri) {
                loadPhoto(profileUri);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View pickerButton = view.findViewById(R.id.picker);
        View skipButton = view.findViewById(R.id.skip);
        photoView = view.findViewById(R.id.photo);
        continueButton = view.findViewById(R.id.submit);
        View contactUsButton = view.findViewById(R.id.contact_us);
        statusText = view.findViewById(R.id.status);

        // Students get a different text in the status line shown while a photo is loading.
        boolean isStudent = ProfileManager.getInstance().getUser().getSpecialty().isStudent();
        statusText.setText(isStudent ? R.string.verification_upload_status_student : R.string.verification_upload_status);

        pickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPicker();
            }
        });

        contactUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactSupport();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                  uploadPhoto();
                              }
                          }
        );
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMetricsHelper().logEvent(null, "verification3skip", getScreenName());
                showSkipDialog();
            }
        });

        // A restored uri is decoded again; the bitmap itself is not kept in the bundle.
        if (savedInstanceState != null) {
            Uri uri = savedInstanceState.getParcelable("PARAM_BITMAP_URI");
            if (uri != null) {
                loadPhoto(uri);
            }
        }

        boolean onboarding = getArguments().getBoolean(
                "PARAM_ONBOARDING", false);
        boolean USPhysRes = ProfileManager.getInstance().getUser().isUSPhyRes();

        skipButton.setVisibility((onboarding && !USPhysRes) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        photoView = null;
        continueButton = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("PARAM_BITMAP_URI", photoUri);
    }

    @Override
    public void onResume() {
        super.onResume();

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        getMetricsHelper().logScreenView("verification3", getScreenName());
    }

    @SuppressLint("StaticFieldLeak")
    public void loadPhoto(final Uri uri) {
        // The views are checked because loadPhoto can be called while they are unbound, such as
        // after onDestroyView has cleared them.
        if (photoView != null && continueButton != null && statusText != null) {
            photoView.setImageDrawable(null);
            continueButton.setEnabled(false);
            statusText.setVisibility(View.VISIBLE);
        }

        // Stored before decoding so onSaveInstanceState and a later permission grant use the
        // latest choice even if this decode fails.
        photoUri = uri;
        final Activity activity = getActivity();

        if (loadTask != null) {
            // Cancelling without interrupt lets a running decode finish, but a cancelled AsyncTask
            // skips onPostExecute, so an older image never replaces the newest one.
            loadTask.cancel(false);
        }
        loadTask = new AsyncTask<Void, Void, Bitmap>() {
            private boolean permissionDenied;

            @Override
            protected Bitmap doInBackground(Void... params) {
                ImageLoader imageLoader = new ImageLoader(activity);

                try {
                    // The decode is bounded to 1024 by 1024; an IOException is logged, a
                    // SecurityException marks the permission as denied, and both end in null.
                    return imageLoader.decodeSampledBitmap(uri, 1024, 1024);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Could not decode image", e);
                } catch (SecurityException e) {
                    permissionDenied = true;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                showBitmap(result);
            }

            protected void showBitmap(Bitmap bitmap) {
                // Clearing loadTask marks that no decode is pending, so the next loadPhoto has
                // nothing to cancel.
                loadTask = null;

                if (bitmap != null) {
                    photoBitmap = bitmap;

                    if (photoView != null && continueButton != null && statusText != null) {
                        photoView.setImageBitmap(bitmap);
                        continueButton.setEnabled(true);
                        statusText.setVisibility(View.GONE);
                    }
                } else if (permissionDenied && isAdded() && !hasStoragePermission()) {
                    requestStoragePermission();
                }
            }
        };
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        // Runtime permission requests exist only from Android M on; on older versions this does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked because the request asks for a single permission; a
        // grant reruns loadPhoto with the stored uri.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhoto(photoUri);
        }
    }

    private void openPicker() {
        photoPicker.showChooserDialog(null, true, true, false);
    }

    private void uploadPhoto() {
        getMetricsHelper().logEvent(null, "verification3finish", getScreenName());
        getCallbacks().onCancel();

        final Context context = getContext();

                    // Sends the most recently decoded photoBitmap; the context is captured before
                    // the call so the failure toast can still use it if the fragment has since
                    // been detached.
                    ApiHelper.Companion.getInstance().uploadCoverPhoto(photoBitmap, new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String id) {
                            handleUploadedId(id);
                        }

                        public void handleUploadedId(String id) {
                            // When getCallbacks() returns null the id is dropped; otherwise it
                            // goes into the verify input before onUploaded receives it.
                            if (getCallbacks() != null) {
                                getVerifyInput().setRawImageID(id);
                                getCallbacks().onUploaded(getVerifyInput());
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // The failure reaches the callbacks only when they are present, but it
                            // is logged and shown as a toast in every case.
                            if (getCallbacks() != null) {
                                getCallbacks().onVerifyFailure(e);
                            }

                            Log.e(LOG_TAG, "Could not upload verification image", e);
                            MessageHelper.INSTANCE.showToast(context, R.string.verification_upload_error, Toast.LENGTH_SHORT);
                        }
                    });
                }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker delegate handles its own request codes; only results it does not handle reach
        // the default handling.
        if (!photoPicker.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onShareTargetChosen(Intent intent, ShareType shareType) {
        photoPicker.onShareTargetChosen(intent, shareType);
    }

    @Override
    public void onCancel() {
        photoPicker.onCancel();
    }
}
