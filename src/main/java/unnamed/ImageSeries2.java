/*
 * Decodes the frames of an image series one at a time, from encoded byte buffers into bitmaps, on
 * a single-thread executor. Each decoded frame goes to a FrameListener on the main thread. Two
 * bitmaps alternate through currentFrame and nextFrame, so each decode can reuse the memory of the
 * bitmap delivered two frames earlier. At most one decode runs at a time; a loadFrame call made
 * meanwhile waits in loadTask and replaces any earlier waiting call. startExecutor must run before
 * loadFrame, and setListener before the first frame is delivered.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageSeries2 {
    private final List<ByteBuffer> frames;
    private Bitmap currentFrame;
    private Bitmap nextFrame;
    private FrameListener listener;
    private ExecutorService executor;
    private AsyncTask<Void, Void, Bitmap> loadTask;
    /**
     * loadTask is the newest request that has not started; pendingTask is the one running, and is
     * null when idle.
     */
    private AsyncTask<Void, Void, Bitmap> pendingTask;

    public ImageSeries2(List<ByteBuffer> frames) {
        this.frames = frames;
    }

    public void startExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public void stopExecutor() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public int getFrameCount() {
        return frames.size();
    }

    @SuppressLint("StaticFieldLeak")
    public void loadFrame(final int index) {
        loadTask = new AsyncTask<Void, Void, Bitmap>() {
            // The reusable bitmap, set aside because its size differs from the new frame. It is
            // recycled only after the new frame has been delivered.
            Bitmap staleFrame;

            // Reuses currentFrame as inBitmap only when its size matches the new frame's bounds.
            // The retry without inBitmap covers decoders that still reject it. After decoding, the
            // result is stored and the slots are swapped, so the bitmap just delivered sits in
            // nextFrame and the next decode does not write over it.
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap firstDecode = getCurrentFrame();
                final ByteBuffer inputBuffer = frames.get(index);
                if (firstDecode != null) {
                    BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                    boundsOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(inputBuffer.array(), 0, inputBuffer.limit(), boundsOptions);
                    if (firstDecode.getWidth() != boundsOptions.outWidth || firstDecode.getHeight() != boundsOptions.outHeight) {
                        staleFrame = firstDecode;
                        firstDecode = null;
                    }
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inBitmap = firstDecode;
                options.inMutable = true;
                options.inSampleSize = 1;
                Bitmap result;
                try {
                    result = BitmapFactory.decodeByteArray(inputBuffer.array(), 0, inputBuffer.limit(), options);
                } catch (IllegalArgumentException e) {
                    options.inBitmap = null;
                    result = BitmapFactory.decodeByteArray(inputBuffer.array(), 0, inputBuffer.limit(), options);
                }
                setCurrentFrame(result);
                swapFrames();

                return result;
            }

            // A failed decode moves on to the next index. Because pendingTask is still set, that
            // call only queues, and the executePending call below starts it.
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    notifyFrame(index, bitmap);
                    if (staleFrame != null) {
                        staleFrame.recycle();
                    }
                } else if (index + 1 < getFrameCount()) {
                    loadFrame(index + 1);
                }

                pendingTask = null;
                if (loadTask != null) {
                    executePending();
                }
            }
        };
        if (pendingTask == null) {
            executePending();
        }
    }

    private void executePending() {
        pendingTask = loadTask;
        loadTask = null;

        // Without an executor the task is dropped and nothing is decoded.
        if (executor != null)
            pendingTask.executeOnExecutor(executor);
        else
            pendingTask = null;
    }

    protected void notifyFrame(int frameIndex, Bitmap bitmap) {
        listener.onFrameDecoded(frameIndex, bitmap);
    }

    protected Bitmap getCurrentFrame() {
        return currentFrame;
    }

    protected void setCurrentFrame(Bitmap currentFrame) {
        this.currentFrame = currentFrame;
    }

    protected void swapFrames() {
        Bitmap temporaryFrame = nextFrame;
        nextFrame = currentFrame;
        currentFrame = temporaryFrame;
    }

    public interface FrameListener {
        void onFrameDecoded(int frameIndex,  Bitmap frameBitmap);
    }

}
