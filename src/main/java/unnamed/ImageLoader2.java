/*
 * Builds Picasso image requests for the app's image URLs and owns the single Picasso instance they
 * run on. buildRequest turns a URL into a URI through buildImageUri, which makes relative paths
 * absolute and adds an imageSize code for the app's own host. It then records the URI in
 * pendingUris, caps the decode size and attaches the shared placeholder. getLoader builds Picasso
 * lazily once, using HttpImageFetcher for network loads and FileImageFetcher for file URIs.
 * removeByPathPrefix later invalidates recorded URIs under a path, and the cancel helpers stop
 * work bound to a view or target.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.RequestHandler;
import com.squareup.picasso.Target;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class ImageLoader2 {
    /**
     * Holds each URI that buildRequest has handed to Picasso. Entries are removed only by
     * removeByPathPrefix, after their cached image is invalidated.
     */
    private static final Set<Uri> pendingUris = new HashSet<>();
    @SuppressLint("StaticFieldLeak")
    private static Picasso picasso;
    /**
     * Stays 0 until getLoader first runs. buildRequest reads it only after its own getLoader call,
     * so it always sees the resolved color.
     */
    private static int placeholderColor;

    /**
     * The argument is inserted as is, without URL encoding.
     */
    public static String imageDisplayPath(String imageUrl) {
        return String.format(Locale.US, "/image/display/?urlToken=%s", imageUrl);
    }

    public static String profileImagePath(String userId) {
        return String.format(Locale.US, "/user/profile/image/%s", userId);
    }

    public static RequestCreator buildRequest(Context context, String imageUrl, ImageSize size, int width, int height) {
        return buildRequest(context, imageUrl, size, width, height, true);
    }

    /**
     * Returns null, after reporting, only when buildImageUri gives null, which happens for an
     * empty URL. Otherwise it returns a request that is already resized and set to RGB_565.
     */
    public static RequestCreator buildRequest(Context context, String imageUrl, ImageSize size, int width, int height, boolean showPlaceholder) {
        Uri uri = buildImageUri(context, imageUrl, size);



        if (uri != null) {
            pendingUris.add(uri);
            // Width is capped at 720 and height scaled by the same factor. Height is then capped
            // at 2048 and width rescaled to keep the ratio. For example, 1440x900 becomes 720x450,
            // and 500x5000 becomes 500x5000 and then 204x2048.
            int validatedWidth = Math.min(720, width);
            int validatedHeight = (int) (((float) validatedWidth / (float) width) * height);
            // A height of Integer.MAX_VALUE skips the height cap and the width rescale, keeping
            // only the width-based result.
            if (height < Integer.MAX_VALUE) {
                validatedHeight = Math.min(2048, validatedHeight);
                validatedWidth = (int) (width * ((float) validatedHeight / (float) height));
            }
            // Rounding down can reach 0: width 1000 and height 1 ends at 0x0, which these checks
            // raise to 1x1 before resize.
            if (validatedHeight <= 0) {
                validatedHeight = 1;
            }
            if (validatedWidth <= 0) {
                validatedWidth = 1;
            }
            // RGB_565 stores two bytes per pixel and has no alpha, half the memory of ARGB_8888.
            RequestCreator packageLoader = getLoader(context)
                    .load(uri)
                    .resize(validatedWidth, validatedHeight)
                    .config(Bitmap.Config.RGB_565);
            if (showPlaceholder) {
                packageLoader.placeholder(new ColorDrawable(placeholderColor));
            }
            return packageLoader;
        } else {
            ErrorReporter.getInstance().report(new RuntimeException("Called getRequest() with invalid url " + imageUrl));
            return null;
        }
    }

    /**
     * Invalidates Picasso's cached copy of each recorded URI whose path starts with pathPrefix,
     * then forgets that URI. A null prefix matches nothing. Removing through the iterator avoids a
     * ConcurrentModificationException.
     */
    public static void removeByPathPrefix(Context context, String pathPrefix) {
        Iterator<Uri> iterator = pendingUris.iterator();
        while (iterator.hasNext()) {
            Uri uri = iterator.next();
            String path = uri.getPath();
            if (path != null && pathPrefix != null && path.startsWith(pathPrefix)) {
                getLoader(context).invalidate(uri);
                iterator.remove();
            }
        }
    }

    /**
     * Returns null for a null or empty URL. A URL without a scheme is treated as a path under the
     * API base URL. For the app's own host, a non-null size appends its code, so SIZE_152 adds
     * imageSize=5; other hosts come back unchanged.
     */
    public static Uri buildImageUri(Context context, String originalUrl, ImageSize size) {
        if (TextUtils.isEmpty(originalUrl)) {
            return null;
        }
        Uri originalUri = Uri.parse(originalUrl);
        if (TextUtils.isEmpty(originalUri.getScheme())) {
            originalUri = Uri.parse(ApiHelper.Companion.getInstance().getConfig().getBaseUrl() + originalUrl);
        }
        ApiEndpoints apiEndpoints = new ApiEndpoints(context);
        if (apiEndpoints.isOwnHost(originalUri) && size != null) {
            return originalUri.buildUpon()
                    .appendQueryParameter("imageSize", Integer.toString(size.getCode()))
                    .build();
        }
        return originalUri;
    }

    /**
     * Only cancels whatever request Picasso holds for this view; it loads nothing.
     */
    public static void display(ImageView view) {
        getLoader(view.getContext()).cancelRequest(view);
    }

    public static void clearTarget(Context context, Target target) {
        getLoader(context).cancelRequest(target);
    }

    /**
     * Synchronized so that concurrent first calls build only one Picasso. It is built from the
     * application context so the static field does not hold an activity.
     */
    private static synchronized Picasso getLoader(Context context) {
        if (picasso == null) {
            Context appContext = context.getApplicationContext();
            Picasso.Builder builder = new Picasso.Builder(appContext);
            HttpTransport httpClient = new Figure1HttpClient(appContext, 0);
            httpClient.addInterceptor(new AuthorizationInterceptor(appContext, AuthManager.Companion.getInstance()));
            builder.downloader(new HttpImageFetcher(appContext, httpClient));
            builder.addRequestHandler(new FileImageFetcher());
            picasso = builder.build();
            placeholderColor = ColorResolver.resolveColor(context, R.color.colorBackground);
        }
        return picasso;
    }

    /**
     * A Picasso downloader whose connections are opened by the app's HttpTransport, so image
     * fetches carry the default headers and the authorization signing.
     */
    static class HttpImageFetcher extends UrlConnectionDownloader {
        private final DefaultHeadersInterceptor cookieLoader;
        private final AuthorizationInterceptor headerSigner;
        private final HttpTransport requestQueue;

        public HttpImageFetcher(Context context, HttpTransport requestQueue) {
            super(context);
            cookieLoader = new DefaultHeadersInterceptor(context);
            headerSigner = new AuthorizationInterceptor(context, AuthManager.Companion.getInstance());
            this.requestQueue = requestQueue;
        }

        /**
         * Builds a bare request from the URI, adds the default headers, then signs it as the last
         * step, and lets the transport open the connection that Picasso reads.
         */
        @Override
        protected HttpURLConnection openConnection(Uri uri) throws IOException {
            Request.Builder requestBuilder = new Request.Builder(uri.toString());
            Request request = requestBuilder.build();
            request = cookieLoader.withHeaders(request);
            request = headerSigner.signRequest(request);
            return requestQueue.openConnection(request);
        }
    }

    /**
     * Decodes file URIs straight from disk in RGB_565. It applies the subsampling, centerCrop or
     * centerInside and the target size itself, and reports DISK as the source.
     */
    static class FileImageFetcher extends RequestHandler {
        private FileImageFetcher() {
        }

        @Override
        public boolean canHandleRequest(com.squareup.picasso.Request data) {
            return TextUtils.equals(data.uri.getScheme(), "file");
        }

        @Override
        public RequestHandler.Result load(com.squareup.picasso.Request data, int flags) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Without a requested size no subsampling happens. When a size is set, the first
            // decode only fills outWidth and outHeight.
            if (data.hasSize()) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(data.uri.getPath(), options);
                options.inJustDecodeBounds = false;
                // Sample size is the smaller of the two ratios. For example, a 4000x3000 file with
                // data.targetWidth and data.targetHeight of 1000 gives min(4, 3) = 3. BitmapFactory treats values below
                // 1 as 1.
                options.inSampleSize = Math.min(options.outWidth / data.targetWidth, options.outHeight / data.targetHeight);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(data.uri.getPath(), options);
            // Cuts a centered region whose height/width equals data.targetHeight/data.targetWidth. For example, a
            // 1000x2000 bitmap with ratio 1 keeps 1000x1000 starting at y = 500.
            if (data.centerCrop) {
                float widthRatio = (float) bitmap.getHeight() / bitmap.getWidth();
                float targetWidthRatio = (float) data.targetHeight / data.targetWidth;
                int cropWidth = (int) (targetWidthRatio < widthRatio ? bitmap.getWidth() : bitmap.getHeight() / targetWidthRatio);
                int cropHeight = (int) (targetWidthRatio < widthRatio ? bitmap.getWidth() * targetWidthRatio : bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2, (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);

            } else if (data.centerInside) {
                float widthRatio = (float) bitmap.getHeight() / bitmap.getWidth();
                float targetWidthRatio = (float) data.targetHeight / data.targetWidth;
                int cropWidth = (int) (targetWidthRatio < widthRatio ? bitmap.getHeight() / targetWidthRatio : bitmap.getWidth());
                int cropHeight = (int) (targetWidthRatio < widthRatio ? bitmap.getHeight() : bitmap.getWidth() * targetWidthRatio);
                int offsetX = (cropWidth - bitmap.getWidth()) / 2;
                int offsetY = (cropHeight - bitmap.getHeight()) / 2;
                Bitmap padded = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(padded);
                canvas.drawBitmap(bitmap, (float) offsetX, (float) offsetY, new Paint());
                bitmap = padded;
            }
            // Scales to the exact target size, without filtering.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, data.targetWidth, data.targetHeight, false);
            // sameAs compares size, config and pixels, so the source is recycled only when the
            // scaled copy differs. When createScaledBitmap returns the input itself, recycling it
            // would destroy the result.
            if (!scaled.sameAs(bitmap)) {
                bitmap.recycle();
            }
            return new RequestHandler.Result(scaled, Picasso.LoadedFrom.DISK);
        }
    }
}
