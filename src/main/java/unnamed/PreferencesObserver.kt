package unnamed

import com.caltevik.android.api.content.EmailPreferences

/**
 * Passes whether preferences is non-null, so a null result from a failed load gives false.
 */
internal class PreferencesObserver(private val canSave: lt<Boolean>):
  lw<EmailPreferences> {
  override fun a(preferences: EmailPreferences?) {
    canSave.b(preferences != null)
  }
}
