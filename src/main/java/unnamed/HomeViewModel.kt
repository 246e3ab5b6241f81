/*
 * Holds the home screen's observable state, built from the current user in ProfileManager. It also
 * runs two actions: changing the user's specialty and deciding whether to offer a language prompt.
 * State is filled once at construction, then again on each profile change between onStart, which
 * registers a profile observer, and onStop, which removes it. One-off signals are posted to events
 * wrapped in SingleUse.
 */
package unnamed

import android.util.Log
import com.caltevik.android.api.content.CurrentUser
import com.caltevik.android.api.content.Language
import com.caltevik.android.api.content.Specialty
import com.caltevik.android.api.content.Subcommunity
import com.caltevik.android.api.content.User
import java.util.Locale

class HomeViewModel(
    private val apiHelper: ApiHelper,
    private val loginHelper: AuthManager,
    private val prefsHelper: PrefsHelper,
    private val profile: ProfileManager
) : CoroutineService() {

    // We check for English & a non-English language a given device supports.
    private val languageCode = Locale.getDefault().language

    val loading = ObservableValue<Boolean>()
    val events = ObservableValue<SingleUse<HomeEvent>>()
    val draftImageCount = ObservableValue<Int>()
    val groupMemberships = ObservableValue<List<Subcommunity>>()
    val unseenWhatsNew = ObservableValue<Boolean>()
    val hasDraftImages = ObservableValue<Boolean>()
    val canModerate = ObservableValue<Boolean>()
    val queuedImageCount = ObservableValue<Int>()
    val restrictedUX = ObservableValue<Boolean>()
    /**
     * Set only just before a language prompt event is posted, holding the server's list with
     * English entries unselected.
     */
    var languages = listOf<Language>()
        private set

    enum class HomeEvent {
        LANGUAGE_PROMPT, SPECIALTY_CHANGED_TOAST
    }

    init {
        // Values are filled at construction, before any observer registers.
        loading.value = AppConfig.INITIAL_LOADING
        // Does nothing while the profile still holds the null user object, leaving these values
        // unset.
        refreshFromProfile()
    }

    override fun onStart() {
        super.onStart()

        profile.addObserver(this, object : ProfileManager.ProfileObserver {
            override fun onProfileChanged() {
                refreshFromProfile()
            }
        })
    }

    override fun onStop() {
        super.onStop()

        profile.removeObserver(this)
    }

    fun isLoggedIn(): Boolean {
        return profile.shouldShowPhysicianVerification()
    }

    fun changeSpecialty(specialty: Specialty) {
        val username = profile.username

        // Email is sent only for a real user and is null for the null object; on success the user
        // is fetched again so the observers pick up the change, and a failure is only logged.
        apiHelper.updateProfile(
            username,
            if (profile.user != CurrentUser.nullObject) profile.user.email else null,
            specialty,
            callback = object :
                ApiCallbacks.ApiCallback<User> {
                override fun onSuccess(result: User) {
                    events.setValue(SingleUse(HomeEvent.SPECIALTY_CHANGED_TOAST))
                    profile.fetchCurrentUser()
                }

                override fun onFailure(e: Exception?) {
                    Log.e("HomeViewModel", "Failed to change specialty", e)
                }
            }
        )
    }

    fun loadLanguagePrompt() {
        if (prefsHelper.isLanguagePromptShown) {
            return
        }

        // Only a Spanish or Portuguese device language leads to a request. The prompt fires only
        // when the server list has an English entry and a local one both selected: for device "pt"
        // with "en-US" and "pt-BR" selected, English is unselected, the event is posted and the
        // preference is set so it never runs again. Otherwise the preference stays unset and a
        // later call tries again.
        if (listOf("es", "pt").contains(languageCode)) {
            ApiHelper.getInstance().getLanguages(object : ApiCallbacks.ApiCallback<List<Language>> {
                override fun onSuccess(result: List<Language>) {
                    if (result.any { isEnglish(it) && it.selected } &&
                        result.any { isLocal(it) && it.selected }
                    ) {
                        this@HomeViewModel.languages = markSelectedLanguages(result)
                        events.setValue(SingleUse(HomeEvent.LANGUAGE_PROMPT))
                        prefsHelper.isLanguagePromptShown = true
                    }
                }

                override fun onFailure(e: Exception?) {
                    Log.w("HomeViewModel", "Failed to get language list required to show language prompt dialog.")
                }
            })
        }
    }

    fun getSubcommunityIndex(): Int {
        val user = profile.user
        val groups = groupMemberships.value
        if (groups != null) {
            if (user.verified) {
                // Skip the "all" tab for any verified user
                return groups.indexOfFirst { it != Subcommunity.all }
            } else {
                return groups.indexOf(Subcommunity.all)
            }
        }
        // Before any memberships are known, the first tab is chosen.
        return 0
    }

    private fun refreshFromProfile() {
        val user = profile.user
        if (user == CurrentUser.nullObject) {
            return
        }

        draftImageCount.setValueIfChanged(user.draftImageCount)
        groupMemberships.setValueIfChanged(user.groupMemberships.addSubcommunityAll())
        unseenWhatsNew.setValueIfChanged(user.unseenWhatsNew.any())
        hasDraftImages.setValueIfChanged(user.draftImageCount > 0)
        // True only for an admin or approval role with at least one queued image.
        canModerate.setValueIfChanged(
            (user.hasRole("admin") ||
                    user.hasRole("approval")) && user.queuedImageCount > 0
        )
        queuedImageCount.setValueIfChanged(user.queuedImageCount)
        restrictedUX.setValueIfChanged(user.restrictedUX)
    }

    private fun isEnglish(it: Language): Boolean {
        // Matches "en" and any regional tag such as "en-GB", but not a code like "eng" that merely
        // starts with "en".
        return it.languageCode.startsWith("en-") || it.languageCode == "en"
    }

    private fun isLocal(it: Language): Boolean {
        return it.languageCode.startsWith("$languageCode-") || it.languageCode == languageCode
    }

    private fun markSelectedLanguages(languages: List<Language>): List<Language> {
        // The Language objects are changed in place and returned as the same instances, so the
        // list passed in is altered too.
        return languages.map {
            // Force non english
            if (isEnglish(it)) {
                it.selected = false
            }
            it
        }
    }
}
