package unnamed

/**
 * What kind of source a chosen share target supplies.
 */
enum class ShareType {
    CAMERA, IMAGE, ZIP, GENERIC
}
