package unnamed

import com.caltevik.android.api.content.EmailPreference
import com.caltevik.android.api.content.EmailPreferences

class ProfileEmailPreferencesViewModel(
  private val apiHelper: ApiHelper,
  private val profile: Profile
) : CoroutineService() {
  val actionEvents = lv<SingleUse<ActionEvent>>()
  val emailPreferences = lv<EmailPreferences>()
  val canSave = lt<Boolean>()
  val loading = lv<Boolean>()

  /**
   * Keyed by preference id and rebuilt from scratch on every successful load, so ids missing from
   * the latest response are dropped.
   */
  val preferenceStates = mutableMapOf<String, lv<Boolean>>()

  enum class ActionEvent {
    FINISH,
    SAVE_FAILED_TOAST,
    UPDATED_TOAST,
  }

  init {
    loading.b(false)
    loadPreferences()
    // canSave depends only on whether emailPreferences is null, so a failed load, which passes
    // null, turns it off.
    canSave.a(emailPreferences, PreferencesObserver(canSave))
  }

  fun uncheckAll() {
    preferenceStates.forEach {
        (_, state) -> state.b(false)
    }
  }

  fun saveChanges() = submitChanges()

  private fun loadPreferences() {
    val callback = object : ApiCallback<EmailPreferences> {
      override fun onSuccess(result: EmailPreferences) {
        loading.b(true)
        preferenceStates.clear()
        result.lists.forEach { preferenceGroup ->
            if (preferenceGroup.items.isNullOrEmpty()) {
                putPreference(preferenceGroup)
            } else {
                preferenceGroup.items?.forEach { putPreference(it) }
            }
        }
        emailPreferences.b(result)
      }

      override fun onFailure(e: Exception?) {
        emailPreferences.b(null)
        preferenceStates.clear()
        loading.b(true)
      }
    }
    val user = profile.user
    apiHelper.getEmailPreferences(user.id, callback)
  }

  private fun submitChanges() {
    val callback = object : ApiCallback<Void?> {
      override fun onSuccess(v: Void?) {
        actionEvents.b(SingleUse(ActionEvent.FINISH))
        actionEvents.b(SingleUse(ActionEvent.UPDATED_TOAST))
      }

      override fun onFailure(e: Exception?) {
        actionEvents.b(SingleUse(ActionEvent.SAVE_FAILED_TOAST))
      }
    }
    val user = profile.user
    // only preferences switched off are sent
    apiHelper.unsubscribeEmails(
        user.id, preferenceStates
        .filter { it.value.a() == false }
        .map { it.key }, callback)
  }

  private fun putPreference(preferenceGroup: EmailPreference) {
    // A duplicate id replaces the earlier entry with a new holder, so the last occurrence wins.
    preferenceStates[preferenceGroup.id] = lv<Boolean>()
    preferenceStates[preferenceGroup.id]?.b(preferenceGroup.enabled)
  }
}
