/*
 * Loads the user's email preferences when constructed and keeps one boolean LiveData per
 * preference id in preferenceStates; saving sends the ids that are switched off as unsubscribes.
 * canSave follows emailPreferences through PreferencesObserver, so it turns true only after a
 * successful load. Save outcomes reach the UI as single-use ActionEvents.
 */
package unnamed

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.caltevik.android.api.content.EmailPreference
import com.caltevik.android.api.content.EmailPreferences

class ProfileEmailPreferencesViewModel(
  private val apiHelper: ApiHelper,
  private val profile: Profile
) : CoroutineService() {
  val actionEvents = MutableLiveData<SingleUse<ActionEvent>>()
  val emailPreferences = MutableLiveData<EmailPreferences>()
  val canSave = MediatorLiveData<Boolean>()
  val loading = MutableLiveData<Boolean>()

  /**
   * Rebuilt on every load; each entry holds the current on/off state for one preference id.
   */
  val preferenceStates = mutableMapOf<String, MutableLiveData<Boolean>>()

  enum class ActionEvent {
    FINISH,
    SAVE_FAILED_TOAST,
    UPDATED_TOAST,
  }

  init {
    loading.setValue(false)
    loadPreferences()
    canSave.addSource(emailPreferences, PreferencesObserver(canSave))
  }

  /**
   * Switches every known preference off, so a following save sends all their ids.
   */
  fun uncheckAll() {
    preferenceStates.forEach {
        (_, state) -> state.setValue(false)
    }
  }

  fun saveChanges() = submitChanges()

  private fun loadPreferences() {
    val callback = object : ApiCallback<EmailPreferences> {
      override fun onSuccess(result: EmailPreferences) {
        loading.setValue(true)
        preferenceStates.clear()
        // A group without items counts as one preference, while a group with items contributes
        // only its items; for example, a group holding b and c yields keys b and c, not the
        // group's own id.
        result.lists.forEach { preferenceGroup ->
            if (preferenceGroup.items.isNullOrEmpty()) {
                putPreference(preferenceGroup)
            } else {
                preferenceGroup.items?.forEach { putPreference(it) }
            }
        }
        emailPreferences.setValue(result)
      }

      override fun onFailure(e: Exception?) {
        emailPreferences.setValue(null)
        // With no states left, a save after a failed load sends an empty list.
        preferenceStates.clear()
        loading.setValue(true)
      }
    }
    val user = profile.user
    apiHelper.getEmailPreferences(user.getID(), callback)
  }

  private fun submitChanges() {
    val callback = object : ApiCallback<Void?> {
      override fun onSuccess(v: Void?) {
        actionEvents.setValue(SingleUse(ActionEvent.FINISH))
        actionEvents.setValue(SingleUse(ActionEvent.UPDATED_TOAST))
      }

      override fun onFailure(e: Exception?) {
        actionEvents.setValue(SingleUse(ActionEvent.SAVE_FAILED_TOAST))
      }
    }
    val user = profile.user
    // only preferences switched off are sent
    apiHelper.unsubscribeEmails(
        user.getID(), preferenceStates
        .filter { it.value.value == false }
        .map { it.key }, callback)
  }

  private fun putPreference(preferenceGroup: EmailPreference) {
    preferenceStates[preferenceGroup.id] = ObservableValue<Boolean>()
    preferenceStates[preferenceGroup.id]?.setValue(preferenceGroup.enabled)
  }
}
