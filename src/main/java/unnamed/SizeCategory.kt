/*
 * Three size levels: SMALL, MEDIUM and LARGE.
 */
package unnamed

enum class SizeCategory {
    SMALL,
    MEDIUM,
    LARGE
}
