/*
 * Receives a finished image series, progress as bytes loaded out of a total, or an integer error
 * code with its cause.
 */
package unnamed;

public interface SeriesCallback {
    void onLoaded(ImageSeries2 series);

    void onProgress(long loaded, long total);

    void onError(int code, Throwable throwable);
}
