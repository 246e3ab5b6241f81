/*
 * Turns whether email preferences are present into the save flag: a non-null value sets canSave
 * true, and null sets it false.
 */
package unnamed

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.caltevik.android.api.content.EmailPreferences

internal class PreferencesObserver(private val canSave: MediatorLiveData<Boolean>):
  Observer<EmailPreferences> {
  override fun onChanged(preferences: EmailPreferences?) {
    canSave.setValue(preferences != null)
  }
}
