/*
 * Unpacks a zip response into an ImageSeries2, with one ByteBuffer per regular, non-hidden entry,
 * in archive order. Entry bytes are copied whole, without decoding. Progress is reported per chunk
 * as the bytes consumed from the raw response against contentLength. Reading stops when
 * resettable.isReady() returns true; a stopped parse, like one that finds no entries, ends in a
 * RuntimeException instead of a series. I/O failures become SeriesException code 3, and running
 * out of memory becomes code 2.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class SeriesParser {
    private final MediaRequestManager progressListener;

    public SeriesParser(MediaRequestManager progressListener) {
        this.progressListener = progressListener;
    }

    public ImageSeries2 parse(InputStream responseStream, String seriesId, long contentLength, Resettable resettable) throws SeriesException {
        List<ByteBuffer> bitmaps = new ArrayList<>();
        ZipInputStream zipInputStream = null;
        try {
            CountingInputStream countingInputStream = new CountingInputStream(responseStream);
            zipInputStream = new ZipInputStream(new BufferedInputStream(countingInputStream));
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null && !resettable.isReady()) {
                ByteArrayOutputStream entryOutputStream = null;
                try {
                    // create a new stream for this entry
                    entryOutputStream = new ByteArrayOutputStream();

                    // ignore directories and hidden files
                    String entryName = zipEntry.getName();
                    // An entry is hidden if its name starts with a dot or any path segment does.
                    // Skipping with continue still runs the finally block, so the entry is closed.
                    boolean isHidden = entryName.startsWith(".") || entryName.contains("/.");
                    if (zipEntry.isDirectory() || isHidden)
                        continue;

                    // copy the zip entry to the output stream
                    byte[] entryBuffer = new byte[1024];
                    // Copies in 1024-byte chunks. A stop in the middle of an entry still adds a
                    // partial entry to the list, but the isReady check after the loop then rejects
                    // the whole parse.
                    int count;
                    while ((count = zipInputStream.read(entryBuffer)) != -1 && !resettable.isReady()) {
                        entryOutputStream.write(entryBuffer, 0, count);
                        // The count covers bytes read from the response, including what
                        // BufferedInputStream has read ahead, not the decompressed bytes written.
                        progressListener.onProgress(seriesId, countingInputStream.getCount(), contentLength);
                    }

                    // save the entry
                    byte[] entryArray = entryOutputStream.toByteArray();
                    bitmaps.add(ByteBuffer.wrap(entryArray));
                } finally {
                    if (entryOutputStream != null) {
                        entryOutputStream.close();
                    }
                    zipInputStream.closeEntry();
                }
            }
        } catch (IOException e) {
            throw new SeriesException(3, e);
        } catch (OutOfMemoryError e) {
            throw new SeriesException(2, e);
        } finally {
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (IOException e) {
                Log.e("ImageSeriesHelper", "Could not close zip input stream", e);
            }
        }

        if (bitmaps.isEmpty() || resettable.isReady()) {
            throw new RuntimeException("No valid images");
        }

        return new ImageSeries2(bitmaps);
    }

    static class CountingInputStream extends InputStream {
        private final InputStream source;
        private final byte[] singleByteBuffer;
        private long count;

        public CountingInputStream(InputStream source) {
            this.source = source;
            this.singleByteBuffer = new byte[1];
        }

        /**
         * Masks the byte to 0-255 so that a byte of 0xFF is not returned as -1, which means end of
         * stream.
         */
        @Override
        public int read() throws IOException {
            int bytesRead = read(singleByteBuffer, 0, 1);
            return bytesRead < 1 ? -1 : singleByteBuffer[0] & 0xFF;
        }

        /**
         * Only positive results are added, so the -1 at end of stream never lowers the count.
         */
        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            int bytesRead = source.read(buffer, byteOffset, byteCount);
            if (bytesRead > 0) {
                count += bytesRead;
            }
            return bytesRead;
        }

        public long getCount() {
            return count;
        }
    }

    public static class SeriesException extends Exception {

        public final int code;

        public SeriesException(int code, Throwable cause) {
            super(cause);
            this.code = code;
        }
    }
}
