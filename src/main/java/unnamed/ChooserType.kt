/*
 * Names the kinds of target the image chooser reports to its listener.
 */
package unnamed

enum class ChooserType {
    GENERIC, CAMERA, IMAGE, ZIP
}
