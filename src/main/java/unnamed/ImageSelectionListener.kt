/*
 * Receives a chosen image and the list's new order.
 */
package unnamed

public interface ImageSelectionListener {
    public fun onImageSelected(image: UploadImage?)
    public fun onImagesChanged(images: List<UploadImage?>)
}
