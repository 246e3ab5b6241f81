/*
 * Builds the view models for these screens from a Context and an optional UploadSession, giving
 * each one only the helpers it uses. Each helper sits behind a lazy delegate, so it is created
 * only when a view model first needs it and is then reused by later create calls on the same
 * factory. create checks the requested class against a fixed list in order and casts the result
 * back to T. A class not on the list raises IllegalArgumentException.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The cast at the end of create is unchecked. In every branch, isAssignableFrom(X) means an X is a
 * T, and the branch builds an X.
 */
@Suppress("UNCHECKED_CAST")
internal class ApiSessionViewModelFactory(context: Context, private val arguments: UploadSession? = null) : ViewModelProvider.NewInstanceFactory() {
    /**
     * Each initializer runs at most once per factory, the first time the matching delegated
     * property below is read. Helpers built with a constructor are new to this factory and keep
     * the context it was given.
     */
    private val apiHelperLazy: Lazy<ApiHelper> = lazy { ApiHelper.getInstance() }
    private val apiConfigurationLazy: Lazy<ApiEndpoints> = lazy { ApiEndpoints(context) }
    private val categoriesHelperLazy: Lazy<CategoryCache> = lazy { CategoryCache.getInstance() }
    private val colorHelperLazy: Lazy<ColorParser> = lazy { ColorParser() }
    private val imageHelperLazy: Lazy<ImageLoader> = lazy { ImageLoader(context) }
    private val languageHelperLazy: Lazy<LanguageRepository> = lazy { LanguageRepository.getInstance() }
    private val loginHelperLazy: Lazy<AuthManager> = lazy { AuthManager.getInstance() }
    private val metricsHelperLazy: Lazy<MetricsReporter> = lazy { MetricsReporter(context) }
    private val prefsHelperLazy: Lazy<PrefsHelper> = lazy { PrefsHelper(context) }
    private val profileLazy: Lazy<ProfileManager> = lazy { ProfileManager.getInstance() }

    private val apiHelper by apiHelperLazy
    private val apiConfiguration by apiConfigurationLazy
    private val categoriesHelper by categoriesHelperLazy
    private val colorHelper by colorHelperLazy
    private val imageHelper by imageHelperLazy
    private val languageHelper by languageHelperLazy
    private val loginHelper by loginHelperLazy
    private val metricsHelper by metricsHelperLazy
    private val prefsHelper by prefsHelperLazy
    private val profile by profileLazy

    /**
     * The first matching branch wins. A request for a common supertype such as
     * ViewModel::class.java passes the first test and yields a CmeHubViewModel, so put a subclass
     * above any listed supertype.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(CmeHubViewModel::class.java) -> CmeHubViewModel(apiHelper, profile)
            modelClass.isAssignableFrom(CmeTrackerViewModel::class.java) -> CmeTrackerViewModel(metricsHelper)
            modelClass.isAssignableFrom(CmeCardViewModel::class.java) -> CmeCardViewModel(metricsHelper)
            modelClass.isAssignableFrom(CmeHubViewModel2::class.java) -> CmeHubViewModel2(apiHelper, metricsHelper, profile)
            modelClass.isAssignableFrom(CertificateDownloadViewModel::class.java) -> CertificateDownloadViewModel(apiHelper, metricsHelper)
            modelClass.isAssignableFrom(ToggleViewModel::class.java) -> ToggleViewModel()
            modelClass.isAssignableFrom(CmeViewModel::class.java) -> CmeViewModel(apiHelper, metricsHelper, profile)
            modelClass.isAssignableFrom(CmeEmailSupportViewModel::class.java) -> CmeEmailSupportViewModel(metricsHelper, profile)
            modelClass.isAssignableFrom(CmeSlidesViewModel::class.java) -> CmeSlidesViewModel(apiHelper)
            modelClass.isAssignableFrom(SlideIsiViewModel::class.java) -> SlideIsiViewModel(prefsHelper, metricsHelper)
            modelClass.isAssignableFrom(SlideViewModel::class.java) -> SlideViewModel(metricsHelper)
            modelClass.isAssignableFrom(CmeSlidesViewModel2::class.java) -> CmeSlidesViewModel2(metricsHelper)
            modelClass.isAssignableFrom(CmePostTestViewModel::class.java) -> CmePostTestViewModel(metricsHelper)
            modelClass.isAssignableFrom(SlideQuestionViewModel::class.java) -> SlideQuestionViewModel(apiHelper, metricsHelper)
            modelClass.isAssignableFrom(HomeViewModel::class.java) -> HomeViewModel(apiHelper, loginHelper, prefsHelper, profile)
            modelClass.isAssignableFrom(LeaderboardViewModel::class.java) -> LeaderboardViewModel(apiHelper, profile)
            modelClass.isAssignableFrom(LeaderboardItemViewModel2::class.java) -> LeaderboardItemViewModel2(apiHelper, metricsHelper, profile)
            modelClass.isAssignableFrom(LeaderboardItemViewModel::class.java) -> LeaderboardItemViewModel(apiHelper, colorHelper, metricsHelper, profile)
            modelClass.isAssignableFrom(ProfileEmailPreferencesViewModel::class.java) -> ProfileEmailPreferencesViewModel(apiHelper, profile)
            modelClass.isAssignableFrom(WhatsNewViewModel::class.java) -> WhatsNewViewModel(metricsHelper, profile)
            // arguments!! throws NullPointerException when the factory was built without an
            // UploadSession. This also applies to the Category, Gallery and ImageEdit branches
            // below.
            modelClass.isAssignableFrom(ImageUploadViewModel::class.java) -> ImageUploadViewModel(apiHelper, ImageRenderer(imageHelper), prefsHelper, profile, arguments!!)
            modelClass.isAssignableFrom(CategoryViewModel::class.java) -> CategoryViewModel(arguments!!, categoriesHelper)
            modelClass.isAssignableFrom(GalleryViewModel::class.java) -> GalleryViewModel(arguments!!)
            modelClass.isAssignableFrom(GalleryImageViewModel::class.java) -> GalleryImageViewModel()
            modelClass.isAssignableFrom(ImageEditViewModel::class.java) -> ImageEditViewModel(arguments!!)
            // UploadViewModel does not use the factory's arguments. It always gets a fresh
            // UploadSession.
            modelClass.isAssignableFrom(UploadViewModel::class.java) -> UploadViewModel(apiConfiguration, apiHelper, languageHelper, profile, UploadSession())
            else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        } as T
    }
}
