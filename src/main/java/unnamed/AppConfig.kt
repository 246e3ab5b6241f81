package unnamed

/**
 * App-wide constants. INITIAL_LOADING is the first value of HomeViewModel.loading, which shows the
 * home menu's feature flag editor.
 */
object AppConfig {
    const val INITIAL_LOADING = false
}
