/*
 * Lets the user pan and zoom a loaded image behind a square crop window, then hands the cropped
 * pixels back to the host activity. onViewCreated sizes the window from the screen width, places
 * an ImageView inside the PanZoomView and, when a "PARAM_URI" argument is present, starts
 * loadImage. The decode runs on the AsyncTask thread pool, and its result on the main thread leads
 * to one of three outcomes: showImage, a storage permission request, or an error dialog. A granted
 * permission reloads the image and a refusal is reported through CropCallback. The "done" menu
 * item crops the visible region and finishes the activity.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.caltevik.android.ui.widgets.view.PanZoomView;

import java.io.IOException;

public class ImageCropFragment extends BaseFragment
{

    private PanZoomView panZoomView;
    private ImageView imageView;
    private MenuItem doneItem;
    private Uri imageUri;
    private Bitmap bitmap;
    private AlertDialog.Builder dialogBuilder;

    /**
     * Side length in pixels of the square crop window: the screen width minus the margin on both
     * sides.
     */
    private int cropSize;
    private View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fgm_crop_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        panZoomView = view.findViewById(R.id.panZoom);
        // Provisional 1x to 4x bounds that apply only until showImage replaces them with bounds
        // derived from the loaded bitmap.
        panZoomView.setScaleBounds(panZoomView.new FixedScale(1f), panZoomView.new FixedScale(4f));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int margin = getResources().getDimensionPixelOffset(R.dimen.avatar_edit_crop_margin);

        // For example, a 1080 px wide screen with a 40 px margin gives a 1000 px window.
        cropSize = metrics.widthPixels - margin * 2;
        imageView = new ImageView(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panZoomView.setContentView(imageView, layoutParams);

        // When the argument is missing, nothing is loaded, so the view stays disabled and the
        // loading bar stays visible.
        imageUri = getArguments().getParcelable("PARAM_URI");
        if(imageUri != null)
        {
            loadImage();
        }

        // Blocks panning over empty content; showImage enables it again. onPostExecute is posted
        // to the main thread, so it cannot run before this method ends, and loadingView is always
        // assigned before showImage uses it.
        panZoomView.setEnabled(false);
        loadingView = view.findViewById(R.id.loadingBar);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // The item has no id, so onOptionsItemSelected recognises it by reference.
        doneItem = menu.add(R.string.title_crop);
        doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item == doneItem)
        {
            returnCroppedImage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When cropBitmap returns null, the activity finishes without this method setting any result.
     */
    private void returnCroppedImage()
    {
        final Intent intent = new Intent();
        Bitmap b = cropBitmap();
        if(b != null)
        {
            ObjectRegistry reg = ObjectRegistry.getInstance();

            // The bitmap is stored in the shared registry, and the value returned by add is what
            // the caller receives under the "bmp" extra.
            intent.putExtra("bmp", reg.add(b));
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
    }

    /**
     * Asks panZoomView to fill the rectangle, then copies those bounds out of the loaded bitmap.
     * The float edges are truncated: left 12.7 and right 500.9 give x 12 and width (int) 488.2 =
     * 488.
     */
    private Bitmap cropBitmap()
    {
        RectF crop = new RectF();

        panZoomView.mapToContentClipped(crop);
        if(!crop.isEmpty())
        {
            return Bitmap.createBitmap(bitmap, (int) crop.left, (int) crop.top, (int) (crop.right - crop.left), (int) (crop.bottom - crop.top));
        }
        return null;
    }

    @SuppressLint("StaticFieldLeak")
    protected void loadImage()
    {
        // Captured on the main thread so that the background decode has a Context without calling
        // getActivity off that thread.
        final Activity activity = getActivity();
        AsyncTask bitmapLoader = new AsyncTask<Uri, Void, Bitmap>()
        {
            // Written on the background thread in loadBitmap and read on the main thread in
            // showLoaded, which runs after the decode has ended.
            public boolean permissionDenied;
            protected Bitmap doInBackground(Uri... params)
            {
                return loadBitmap(params);
            }


            @Override
            protected void onPostExecute(Bitmap bitmap)
            {
                showLoaded(bitmap);

            }

            protected Bitmap loadBitmap(Uri... params)
            {
                try
                {
                    ImageLoader loader = new ImageLoader(activity);
                    // The same limit bounds both width and height of the decoded bitmap.
                    int maxSize = loader.getMaxImageSize();
                    return loader.decodeSampledBitmap(params[0], maxSize, maxSize);

                }
                catch (IOException e)
                {
                    Log.e("ImageEditActivity", "Could not load image", e);
                    // ErrnoException only exists from API 21. On those versions an EACCES cause
                    // marks the failure as a permission denial, and any other IOException remains
                    // a plain load error.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        if (e.getCause() instanceof ErrnoException && ((ErrnoException) e.getCause()).errno == OsConstants.EACCES)
                        {
                            permissionDenied = true;
                        }
                    }
                    return null;
                }
                catch (SecurityException e)
                {
                    permissionDenied = true;
                    return null;
                }
            }

            protected void showLoaded(Bitmap result)
            {
                if (result != null)
                {
                    showImage(result);
                }
                else
                {
                    // A request is made only when a denial was detected, the fragment is still
                    // attached and the permission is still missing. If the read failed even though
                    // the permission is granted, the error dialog is shown, so the code cannot
                    // loop between requesting and reloading.
                    if (permissionDenied && isAdded() && !hasReadPermission())
                    {
                        requestStoragePermission();
                    }
                    else
                    {
                        showLoadError();
                    }

                }

            }
        };
        // The single URI arrives as params[0] in loadBitmap.
        bitmapLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Uri[]{imageUri});
    }

    private boolean hasReadPermission()
    {
        return ColorResolver.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission()
    {
        // Runtime requests exist only from API 23. Below that this method does nothing, so the
        // screen keeps its loading state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);

            // onRequestPermissionsResult does not check the request code, so any permission result
            // delivered to this fragment goes through its reload-or-deny path.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty results
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            // Starts a fresh load from the same imageUri.
            loadImage();
        }
        else
        {
            if (isAdded())
            {
                // The host activity must implement CropCallback for this cast to succeed.
                getCallback().onStorageDenied();
            }
        }
    }

    /**
     * The builder is created once and reused, and each call shows a new dialog from it. The dialog
     * cannot be cancelled, so OK, which finishes the activity, is the only way out.
     */
    protected void showLoadError()
    {
        if (isAdded())
        {
            if (dialogBuilder == null)
            {

                dialogBuilder = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.image_edit_load_error_title)
                        .setMessage(R.string.image_edit_load_error_message)
                        .setPositiveButton(R.string.message_ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                getActivity().finish();
                            }
                        })
                        .setCancelable(false);
            }
            dialogBuilder.show();
        }
    }

    protected void showImage(final Bitmap image)
    {

        FragmentActivity activity = getActivity();
        if (activity != null)
        {
            if(image == null)
            {
                activity.finish();
            }
            else
            {
                bitmap = image;
                imageView.setImageBitmap(bitmap);
                // The larger of the two ratios makes the shorter image side exactly fill the
                // window. For a 1000 px window and a 2000x500 image, the ratios are 0.5 and 2, so
                // the scale is 2 and the image becomes 4000x1000.
                final float fitScale = Math.max((float) cropSize / bitmap.getWidth(), (float) cropSize / bitmap.getHeight());
                // The maximum zoom is 4, or fitScale when that is already above 4, so the minimum
                // never exceeds the maximum.
                panZoomView.setScaleBounds(panZoomView.new FitScale(fitScale), panZoomView.new FitScale(Math.max(fitScale, 4f)));

                // Centres the window in the view. A 1080x1800 view with a 1000 px window gives
                // left 40 and top 400, so the bounds are (40, 400, 1040, 1400).
                float left = (panZoomView.getWidth() - cropSize) / 2f;
                float top = (panZoomView.getHeight() - cropSize) / 2f;

                panZoomView.setBounds(left, top, panZoomView.getWidth() - left, panZoomView.getHeight() - top);
                panZoomView.setEnabled(true);
                // The initial centring zoom is deferred until after layout, so it uses the view's
                // final size.
                panZoomView.setPostLayoutAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        panZoomView.zoomAt(0.5f, 0.5f, panZoomView.new FitScale(fitScale), false);
                    }
                });
                loadingView.setVisibility(View.GONE);


                MessageHelper.INSTANCE.showToast(activity, R.string.message_toast_crop, Toast.LENGTH_LONG);
            }
        }
    }


    private CropCallback getCallback()
    {
        return (CropCallback) getActivity();
    }
    /**
     * Must be implemented by the activity hosting this fragment, because getCallback casts the
     * activity directly.
     */
    public interface CropCallback
    {
        void onStorageDenied();
    }
}
