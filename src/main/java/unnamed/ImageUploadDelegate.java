/*
 * Lets a fragment offer camera, gallery or file selection for an image and turns the result into a
 * callback to the subclass. showChooserDialog opens the chooser with a temporary URI from
 * ImageLoader. When a target is picked, its intent starts for result with code 201 for the camera
 * and 200 otherwise. The host must forward its activity results to handleActivityResult, which
 * calls onImageChosen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

public abstract class ImageUploadDelegate implements ShareListener {
    protected FragmentActivity activity;
    protected ContentFragment fragment;
    private final ImageLoader uriProvider;

    public ImageUploadDelegate(ContentFragment fragment) {
        // The fragment itself must implement ShareListener, or construction fails at once; a null
        // fragment fails this test as well.
        if (!(fragment instanceof ShareListener)) {
            throw new RuntimeException("UploadDelegate must be initialized with a fragment that implements ImageChooserDialogListener");
        }
        this.fragment = fragment;
        uriProvider = new ImageLoader(fragment.getContext());
    }

    public void showChooserDialog(String deleteLabel, boolean includeCamera, boolean includeGallery, boolean includeFileExplorer) {
        ShareChooserDialog dlg = ShareChooserDialog.Companion.newInstance(uriProvider.getTempImageUri(), deleteLabel, includeCamera, includeGallery, includeFileExplorer);
        if (fragment != null) {
            dlg.setTargetFragment(fragment, 0);
            dlg.show(fragment.getFragmentManager(), "upload");
        } else {
            dlg.show(activity.getSupportFragmentManager(), "upload");
        }
    }

    @Override
    public void onShareTargetChosen(Intent intent, ShareType shareType) {
        // The camera gets its own request code because a camera result may carry no data, which
        // leaves the image at the temporary URI.
        int camera = shareType == ShareType.CAMERA ? 1 : 0;
        if (fragment != null) {
            fragment.startActivityForResult(
                    intent,
                    camera == 0 ? 200 : 201);
        } else {
            activity.startActivityForResult(
                    intent,
                    camera == 0 ? 200 : 201);
        }
    }

    protected abstract void onImageChosen(String type, Uri uri);

    @Override
    public void onCancel() {

    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200 || requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    onImageChosen(data.getType(), data.getData());
                } else if (requestCode == 201) {
                    onImageChosen("image/*", uriProvider.getTempImageUri());
                }
            }
            // Returns true for either code, even when the user cancels, so the caller treats the
            // result as handled.
            return true;
        }
        return false;
    }


}
