/*
 * Handles image-series network work through one shared, authorized HTTP client: it uploads a
 * zipped series as a multipart POST and downloads series by URL. Downloads are shared per URL.
 * loadUrl keeps one PendingRequest in a synchronized map while the request runs, every caller adds
 * a listener and gets its own RequestHandle, and results are posted to mainHandler for all
 * listeners. Removing the last listener cancels the PendingRequest and takes it out of the map, so
 * a late response is skipped and a later call for that URL starts a fresh request.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.caltevik.android.app.Figure1Application;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaRequestManager {

    @SuppressLint("StaticFieldLeak")
    private static MediaRequestManager instance;

    private final HttpTransport network;
    private final Handler mainHandler = new Handler();
    private final SeriesParser streamSaver = new SeriesParser(this);
    /**
     * Maps a relative URL to its in-flight download. An entry stays only until the request
     * completes, fails or loses its last listener.
     */
    private final Map<String, PendingRequest> pending = Collections.synchronizedMap(new HashMap<String, PendingRequest>());

    public static synchronized MediaRequestManager getInstance() {
        if (instance == null) {
            // Built lazily from the application instance on first use, then kept for the rest of
            // the process.
            instance = new MediaRequestManager(Figure1Application.Companion.getInstance());
        }

        return instance;
    }

    private MediaRequestManager(Context context) {
        network = new Figure1HttpClient(context, 0);

        // Every request sent by this manager passes through the authorization interceptor added
        // here.
        network.addInterceptor(new AuthorizationInterceptor(context, AuthManager.Companion.getInstance()));
    }

    public void uploadSeries(byte[] data, UploadCallback callback) {

        final UploadCallback finalCallback = callback;
        final byte[] finalData = data;
        Request.Builder requestBuilder = new Request.Builder(ApiHelper.Companion.getInstance().getConfig().getBaseUrl() + "/image/series");
        // The raw bytes are sent as one zip file part, named rawseries, inside a multipart body.
        unnamed.RequestBody requestBody = buildSeriesBody(finalData, finalCallback);

        requestBuilder.setMethod("POST", requestBody);

        Request request = requestBuilder.build();
        network.executeAsync(request, new HttpTransport.ResponseListener() {

            // Last entryCount value read from the response; it is 0 until one arrives and is
            // passed along with each later entry line.
            private int entryCount;

            @Override
            public void onResponse(Response response) {
                InputStream is;
                String line;
                String seriesID = null;
                try {
                    is = response.getBody();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    // The response is read as text lines, each with a prefix, and each substring
                    // offset equals its prefix length. For example, "entry:42" yields 42 from
                    // substring(6). A seriesURL line is reported with the most recent seriesID
                    // line, or with null if none came before it.
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("entryCount:")) {
                            entryCount = Integer.parseInt(line.substring(11));
                        } else if (line.startsWith("entry:")) {
                            int entry = Integer.parseInt(line.substring(6));
                            finalCallback.onEntry(entry, entryCount);
                        } else if (line.startsWith("error:")) {
                            int err = Integer.parseInt(line.substring(6));
                            finalCallback.onError(err, null);
                        } else if (line.startsWith("seriesID:")) {
                            seriesID = line.substring(9);
                        } else if (line.startsWith("seriesURL:")) {
                            String seriesURL = line.substring(10);
                            finalCallback.onSeriesUrl(seriesID, seriesURL);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading or parsing, such as a non-numeric entry value,
                    // stops reading and is reported with code 0.
                    finalCallback.onError(0, e);
                }
            }

            @Override
            public void onError(Request request, IOException e) {
                finalCallback.onError(0, e);
            }
        });
    }

    /**
     * Wraps one part in multipart form framing: a boundary line and part headers go before the
     * body, and a closing boundary goes after it. Inside this class, the unqualified RequestBody
     * parameter is the nested two-method interface, while the returned value is the package-level
     * RequestBody type that has a content type and length.
     */
    private unnamed.RequestBody buildMultipartBody(final String name, final String filename, final String contentType, final RequestBody body) {

        try {
            final String BOUNDARY = "----WebKitFormBoundarycC4YiaUFwM44F6rT";

            byte[] header = ("--" + BOUNDARY + "\r\n" +
                    "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename + "\"\r\n" +
                    "Content-Type: " + contentType + "\r\n" + "\r\n").getBytes(StandardCharsets.UTF_8);

            final byte[] footer = String.format(Locale.US, "\r\n--%s--\r\n", BOUNDARY).getBytes(StandardCharsets.UTF_8);

            return new unnamed.RequestBody() {


                @Override
                public void writeTo(OutputStream out) throws IOException {
                    out.write(header);

                    body.writeTo(out);

                    out.write(footer);
                }

                @Override
                public String contentType() {
                    return String.format(Locale.US, "multipart/form-data; boundary=%s", BOUNDARY);
                }

                @Override
                public int contentLength() {
                    // The length is the exact sum of the three pieces. For example, a 1000-byte
                    // zip gives header bytes + 1000 + footer bytes, so the body's getLength must
                    // match what its writeTo writes.
                    return header.length + body.getLength() + footer.length;
                }
            };
        } catch (Exception e) {
        }

        return null;
    }

    private unnamed.RequestBody buildSeriesBody(final byte[] bytes, UploadCallback finalCallback) {

        final byte[] finalBytes = bytes;
        RequestBody body = new RequestBody() {
            @Override
            public int getLength() {
                return bytes.length;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(finalBytes);
            }
        };

        return buildMultipartBody("rawseries", "series.zip", "application/zip", body);
    }


    public Resettable loadUrl(String url, SeriesCallback callback) {
        // A second call for a URL that is still in flight joins the existing request instead of
        // starting another network call.
        PendingRequest current = pending.get(url);
        if (current == null) {
            current = new PendingRequest(url);
            // The request is registered before it is sent, so calls made while it runs can find
            // it.
            putPending(url, current);

            Request request = new Request.Builder(ApiHelper.Companion.getInstance().getConfig().getBaseUrl() + url).build();

            final PendingRequest pendingRequest = current;
            network.executeAsync(request, new HttpTransport.ResponseListener() {

                @Override
                public void onResponse(Response response) {
                    // Once reset has cancelled this request, the body is not read.
                    if (!pendingRequest.isReady()) {
                        InputStream is = null;
                        long contentLength = 0;

                        try {
                            try {
                                // A missing or non-numeric Content-Length leaves contentLength at
                                // 0, because Long.parseLong throws NumberFormatException in both
                                // cases.
                                contentLength = Long.parseLong(response.getHeader("Content-Length"));
                            } catch (NumberFormatException e) {
                            }

                            is = response.getBody();
                            ImageSeries2 series = streamSaver.parse(is, url, contentLength, pendingRequest);
                            pendingRequest.notifySuccess(series);
                        } catch (SeriesParser.SeriesException e) {
                            // Parser errors keep their own code, while I/O errors and runtime
                            // errors are mapped to the fixed codes 3 and 453.
                            pendingRequest.notifyError(e.code, e);
                        } catch (IOException e) {
                            pendingRequest.notifyError(3, e);
                        } catch (RuntimeException e) {
                            pendingRequest.notifyError(453, e);
                        } finally {
                            // The body stream is closed on every path, and any failure to close it
                            // is ignored.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {}
                            }
                        }
                    }
                }

                @Override
                public void onError(Request request, IOException e) {
                    pendingRequest.notifyError(3, e);
                }
            });
        }

        // Every caller, whether first or joining, gets its own handle, which detaches only that
        // caller's listener.
        return current.addListener(callback);
    }

    private void putPending(String url, PendingRequest current) {
        pending.put(url, current);
    }

    private void removePending(String url) {
        pending.remove(url);
    }

    /**
     * Progress is looked up by URL, so it is dropped once the request has left the pending map.
     */
    void onProgress(String url, long bytes, long total) {
        PendingRequest request = pending.get(url);
        if (request != null) {
            request.notifyProgress(bytes, total);
        }
    }

    /**
     * Per-caller view of a shared download. reset detaches this caller's listener, and isReady
     * becomes true once that listener is gone.
     */
    static class RequestHandle implements Resettable {

        private final PendingRequest request;
        private final SeriesCallback listener;

        public RequestHandle(PendingRequest request, SeriesCallback listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void reset() {
            request.removeListener(listener);
        }

        @Override
        public boolean isReady() {
            return !request.hasListener(listener);
        }
    }

    /**
     * One shared download together with its listeners; cancelled marks it as abandoned so a late
     * response is ignored.
     */
    class PendingRequest implements Resettable {

        private boolean cancelled;
        private final List<SeriesCallback> listeners = Collections.synchronizedList(new ArrayList<SeriesCallback>());
        private final String url;

        public PendingRequest(String url) {
            this.url = url;
        }

        @Override
        public void reset() {
            cancelled = true;
            removeSelf();
        }

        private void removeSelf() {
            // The synchronized map is its own lock, so holding it makes the check and the removal
            // happen together. The identity check keeps a newer request for the same URL in the
            // map.
            synchronized (pending) {
                if (pending.get(url) == this) {
                    removePending(url);
                }
            }
        }

        @Override
        public boolean isReady() {
            return cancelled;
        }

        public void removeListener(SeriesCallback listener) {
            synchronized (listeners) {
                listeners.remove(listener);
                // Removing the last listener cancels the request and frees its URL for a new
                // loadUrl call.
                if (listeners.isEmpty()) {
                    reset();
                }
            }
        }

        public boolean hasListener(SeriesCallback listener) {
            return listeners.contains(listener);
        }

        public RequestHandle addListener(SeriesCallback listener) {
            listeners.add(listener);
            return new RequestHandle(this, listener);
        }

        protected void notifySuccess(final ImageSeries2 model) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Leaving the map before notifying means any loadUrl call made during or after
                    // these callbacks starts a new request rather than joining a finished one.
                    removeSelf();
                    // Iteration holds the list's lock, which a synchronized list needs for
                    // traversal.
                    synchronized (listeners) {
                        for (SeriesCallback listener : listeners) {
                            listener.onLoaded(model);
                        }
                    }
                }
            });
        }

        protected void notifyError(final int code, final Exception exception) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeSelf();
                    synchronized (listeners) {
                        for (SeriesCallback listener : listeners) {
                            listener.onError(code, exception);
                        }
                    }
                }
            });
        }

        /**
         * Unlike the result callbacks, progress is delivered on the calling thread rather than
         * posted to mainHandler.
         */
        public void notifyProgress(final long bytes, final long total) {
            synchronized (listeners) {
                for (SeriesCallback listener : listeners) {
                    listener.onProgress(bytes, total);
                }
            }
        }
    }

    /**
     * Receives upload progress as an entry index with its total, error codes, and the final series
     * id with its URL.
     */
    public interface UploadCallback {
        void onEntry(int entry, int entryCount);
        void onError(int err, Exception e);
        void onSeriesUrl(String seriesID, String seriesUrl);
    }

    /**
     * Minimal body source with a byte count and a writer, which buildMultipartBody wraps in
     * multipart framing.
     */
    interface RequestBody {
        int getLength();
        void writeTo(OutputStream outputStream) throws IOException;
    }
}
