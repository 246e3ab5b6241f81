/*
 * Reads, resizes, rotates and downloads images through one Context. decodeSampledBitmap reads an
 * image's size first and picks a sample size from the requested limits. It then decodes the image,
 * scales it down to fit, turns it upright using the orientation from getOrientation and returns a
 * mutable bitmap. The other methods are separate helpers: an HTTP byte download, face boxes, asset
 * decoding, a fixed temporary file URI and a size limit taken from the app's memory class.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.android.gms.common.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

  private final Context context;

  public ImageLoader(Context context) {
    this.context = context;
  }

  /**
   * Returns the clockwise rotation in degrees. Local files and the provider's photos_cache URIs
   * are read through EXIF; if that throws, or for any other URI, the MediaStore orientation column
   * is queried. The result is 0 when the query gives no cursor, not exactly one row, or no such
   * column.
   */
  public int getOrientation(Uri imageUri) {
    if (isFileUri(imageUri) || isCacheUri(imageUri)) {
      try {
        String imagePath = getFilePath(imageUri);
        ExifInterface exifInterface = new ExifInterface(imagePath);
        return orientationToDegrees(exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL));
      } catch (Exception e) {
        // Fallback
      }
    }
    Cursor cursor = context.getContentResolver().query(imageUri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
    if (cursor == null) {
      return 0;
    }
    
    try {
      if (cursor.getCount() != 1) {
        return 0;
      }
      
      int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
      if (columnIndex == -1) {
        return 0;
      }
      
      cursor.moveToFirst();
      return cursor.getInt(columnIndex);
    } finally {
      cursor.close();
    }
  }

  private String getFilePath(Uri uri) {
    if (isFileUri(uri)) {
      return uri.getPath();
    } else if (isCacheUri(uri)) {
      // Maps the provider path onto the real cache directory by replacing the photos_cache text
      // with the cache directory path; any other occurrence of that text in the path is replaced
      // too.
      return uri.getPath().replace("photos_cache", context.getCacheDir().getPath());
    }
    return null;
  }

  private boolean isFileUri(Uri uri) {
    return TextUtils.equals("file", uri.getScheme());
  }

  private boolean isCacheUri(Uri uri) {
    return TextUtils.equals("content", uri.getScheme()) &&
            TextUtils.equals("com.caltevik.android.provider", uri.getAuthority()) &&
            TextUtils.equals("photos_cache", uri.getPathSegments().get(0));
  }

  public Bitmap decodeSampledBitmap(Uri imageUri, int maxWidth, int maxHeight) throws IOException {
    if (imageUri == null) {
      return null;
    }

    // Determine bitmap image size
    InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
    if (inputStream == null) {
      return null;
    }

    BitmapFactory.Options outDimensions = new BitmapFactory.Options();
    outDimensions.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(inputStream, null, outDimensions);
    inputStream.close();

    // Read before sizing because a 90 or 270 degree image is shown with width and height swapped,
    // so the limits are checked against the upright size.
    int orientation = getOrientation(imageUri);

    int outWidth;
    int outHeight;
    if (orientation == 90 || orientation == 270) {
      outWidth = outDimensions.outHeight;
      outHeight = outDimensions.outWidth;
    } else {
      outWidth = outDimensions.outWidth;
      outHeight = outDimensions.outHeight;
    }

    // Determine sample size
    int widthSampleSize = outWidth / maxWidth;
    int heightSampleSize = outHeight / maxHeight;

    // Integer division, taking the stricter axis: 4000 by 3000 against limits of 1280 by 1280
    // gives 3 and 2, so 3; a result below 2 keeps the default sample size.
    int sampleSize = Math.max(widthSampleSize, heightSampleSize);

    // Decode the actual bitmap at (or near) the final size
    inputStream = context.getContentResolver().openInputStream(imageUri);
    if (inputStream == null) {
      return null;
    }

    BitmapFactory.Options outOptions = new BitmapFactory.Options();
    outOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    outOptions.inMutable = true;

    if (sampleSize >= 2) {
      outOptions.inSampleSize = sampleSize;
    }
    Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream, null, outOptions);
    inputStream.close();

    Bitmap finalBitmap = originalBitmap;

    if (finalBitmap != null) {
      // Downscale if the decoded bitmap is still larger than the requested size
      if (finalBitmap.getWidth() > maxWidth || finalBitmap.getHeight() > maxHeight) {
        // Fits the decoded bitmap, before rotation, inside the limits while keeping its aspect
        // ratio. The first line finds the height at the width limit, capped by maxHeight, and the
        // next two turn it back into width and height. For 2000 by 1500 and limits of 1280 by 1280
        // this gives 960, then width 1280 and height 960.
        int scaledWidth = Math.min(maxHeight, Math.min(maxWidth, originalBitmap.getWidth())
                * originalBitmap.getHeight() / originalBitmap.getWidth());
        scaledWidth = scaledWidth * originalBitmap.getWidth() / originalBitmap.getHeight();
        int scaledHeight = scaledWidth * originalBitmap.getHeight() / originalBitmap.getWidth();

        finalBitmap = Bitmap.createScaledBitmap(finalBitmap, scaledWidth, scaledHeight, false);
      }

      if (orientation > 0) {
        Matrix m = new Matrix();
        m.postRotate(orientation);

        Bitmap rotated = Bitmap.createBitmap(
                finalBitmap, 0, 0, finalBitmap.getWidth(), finalBitmap.getHeight(), m, true);

        finalBitmap = rotated;
      }

      // createBitmap with a matrix returns an immutable bitmap, so this makes a mutable copy when
      // needed.
      finalBitmap = ensureMutable(finalBitmap);
    }

    return finalBitmap;
  }

  public byte[] downloadBytes(String uri) throws IOException {
    if (uri == null) {
      return null;
    }

    URL url = new URL(uri);
    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
    try {
      urlConnection.setRequestProperty("Authorization", AuthManager.Companion.getInstance().getUsername());
      // Any status other than 200 gives null rather than an exception; the outer finally
      // disconnects in every case.
      if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        InputStream in = urlConnection.getInputStream();
        try {
          urlConnection.getContentLength();
          return IOUtils.toByteArray(in);
        } finally {
          in.close();
        }
      }
      return null;
    } finally {
      urlConnection.disconnect();
    }
  }
  
  public Bitmap ensureMutable(Bitmap bitmap) {
    if (!bitmap.isMutable()) {
      return bitmap.copy(bitmap.getConfig(), true);
    } else {
      return bitmap;
    }
  }

  public RectF[] detectFaces(Bitmap bitmap, int maxFaces) {
    FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), maxFaces);
    FaceDetector.Face[] faces = new FaceDetector.Face[maxFaces];
    int faceCount = detector.findFaces(bitmap, faces);

    RectF[] faceLocations = new RectF[faceCount];

    if (faceCount > 0) {
      PointF midPoint = new PointF();
      for (int i = 0; i < faceCount; i++) {
        FaceDetector.Face face = faces[i];

        face.getMidPoint(midPoint);
        float eyeDistance = face.eyesDistance();

        // The box reaches one eye distance up and to each side and 1.6 times that distance down:
        // midpoint 100,100 with distance 20 gives 80,80 to 120,132.
        RectF faceRect = new RectF(midPoint.x - eyeDistance, midPoint.y - eyeDistance,
                midPoint.x + eyeDistance, midPoint.y + eyeDistance * 1.6f);
        faceLocations[i] = faceRect;

      }
    }

    return faceLocations;
  }

  private int orientationToDegrees(int orientation) {
    // EXIF codes 6, 3 and 8 are the 90, 180 and 270 degree clockwise rotations; every other code,
    // mirrored ones included, counts as no rotation.
    if (orientation == 6) {
      return 90;
    } else if (orientation == 3) {
      return 180;
    } else if (orientation == 8) {
      return 270;
    } else {
      return 0;
    }
  }

  public Bitmap decodeAsset(String path) {
    return decodeAssetWithOptions(path, null);
  }

  public Bitmap decodeAssetWithOptions(String path, BitmapFactory.Options opts) {
    AssetManager am = context.getAssets();
    try {
      try (InputStream in = am.open(path)) {
        return BitmapFactory.decodeStream(in, null, opts);
      }
    } catch (IOException e) {
      return null;
    }
  }

  public Uri getTempImageUri() {
    // Every call names the same cache file, so all callers share one file and writing through the
    // URI overwrites it; the authority must match the app's declared FileProvider.
    File tempFile = new File(context.getCacheDir(), "temp_image");
    return FileProvider.getUriForFile(context,
                          "com.caltevik.android.provider", tempFile);
  }

  public int getMaxImageSize() {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // A memory class of 192 or more gives 1920, of 128 or more 1280, of 96 or more 960, and
    // anything less 800.
    if (activityManager.getMemoryClass() >= 192) {
      return 1920;
    } else if (activityManager.getMemoryClass() >= 128) {
      return 1280;
    } else if (activityManager.getMemoryClass() >= 96) {
      return 960;
    } else {
      return 800;
    }
  }
}
