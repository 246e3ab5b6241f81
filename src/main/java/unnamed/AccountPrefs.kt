/*
 * Persists account state and one-time UI flags in a private SharedPreferences file, which defaults
 * to "Profile". Each property is backed by a delegate that maps it to a key: primitive flags and
 * counters, plain strings, Gson JSON objects, or secrets encrypted with a seed. On API 23 and up,
 * secrets use a current key, and entries under an older legacy key are migrated on first read.
 * Several properties share keys, so writing one changes what another reads.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import androidx.core.content.edit
import com.caltevik.android.api.content.AccountConfiguration
import com.caltevik.android.api.content.Authorization
import com.caltevik.android.api.content.CommentSort
import com.caltevik.android.api.content.CurrentUser
import com.caltevik.android.api.content.FeatureFlags
import com.caltevik.android.api.content.VerifyInput
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * prefsName picks the file. Java callers also get a (Context) constructor that uses "Profile", and
 * instances opened with the same name share the same data.
 */
class AccountPrefs @JvmOverloads constructor(context: Context, prefsName: String = "Profile") {

    val prefs: SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    /**
     * Each delegate's default also fixes the stored type: these Boolean defaults make reads use
     * getBoolean. If a key is ever written with another type, reading it will throw.
     */
    var TOSAccepted by PrefDelegate("tos_accepted_v1_3", false)
    var hasSeenImageSeriesFte by PrefDelegate("has_seen_image_series_fte", false)
    var hasFiredFirstLaunch by PrefDelegate("has_fired_first_launch", false)
    var hasShownEmailOptIn by PrefDelegate("iotw_opt_in_shown", false)
    var hasShownGuidelinesOnUpload by PrefDelegate("shown_guidelines", false)
    var hasShownUploadInstructions by PrefDelegate("do_not_show_upload_instructions", false)
    var hasShownFeedLanguagePrompt by PrefDelegate("shown_feed_language_prompt", false)
    var mayRequireVerification by PrefDelegate("requireVerification", false)
    var hasShownSaveButtonTip by PrefDelegate("shown_save_button_tip", false)
    var hasShownFavouritesTip by PrefDelegate("shown_favourites_tip", false)
    var hasShownCollectionsHereTip by PrefDelegate("shown_collections_here_tip", false)
    var shouldShowCollectionsHereTip by PrefDelegate("should_show_collections_here_tip", false)
    var hasShownNewCollectionTip by PrefDelegate("shown_new_collection_tip", false)
    var hasShownUploadCaseTypeTutorial by PrefDelegate("shown_upload_case_type_tutorial", false)
    /**
     * Unlike the other flags, this one starts true, so a fresh install or a cleared file reports a
     * new FCM token.
     */
    var hasNewFCMToken by PrefDelegate("has_new_fcm_token", true)
    var hasShownCMESlidesTutorial by PrefDelegate("key_shown_cme_slides_tutorial", false)

    /**
     * A default of 0 selects getInt/putInt and 0L selects getLong/putLong. Writing launchCount as
     * a Long elsewhere would make later reads fail.
     */
    var launchCount by PrefDelegate("launch_count", 0)
    var commentCount by PrefDelegate("comment_count", 0)
    var lastInviteColleaguesAsk by PrefDelegate("last_invite_colleagues_ask", 0L)
    var lastInviteColleagues by PrefDelegate("last_invite_colleagues", 0L)
    var lastContactSync by PrefDelegate("last_contact_sync", 0L)
    var lastReviewPrompt by PrefDelegate("last_review_prompt", 0L)
    var lastPrompt by PrefDelegate("last_prompt", 0L)
    private var existingUserPref by PrefDelegate("existing_user", false)
    private var loggedInPref by PrefDelegate("logged_in", false)

    fun setExistingUser(existing: Boolean) { existingUserPref = existing }
    fun setLoggedIn(loggedIn: Boolean) { loggedInPref = loggedIn }
    fun setShowVerification(show: Boolean) { mayRequireVerification = show }

    var passwordResetEmail by StringPrefDelegate("password_reset")
    /**
     * This shares the "email" key with the first half of credentials, so saving or clearing
     * credentials also changes this value, and the reverse.
     */
    var email by StringPrefDelegate("email")
    /**
     * This reads and writes the same keys as the password half of credentials; the third argument
     * is the seed passed to encrypt and decrypt.
     */
    var password by EncryptedStringPref("password_2", "password", "password-key-seed-placeholder")

    /**
     * Reading gives a fresh default instance when nothing is stored, while
     * loadAccountConfiguration on the same key returns null in that case.
     */
    var configuration by JsonPref("configuration", AccountConfiguration(), AccountConfiguration::class.java)
    var featureFlags by JsonPref("feature_flags", FeatureFlags(), FeatureFlags::class.java)

    var currentUser: CurrentUser?
        get() {
            // The full user is stored as JSON under "user". If that is missing, a user is built
            // from "username" alone, and every other field keeps CurrentUser's defaults.
            val userJson = prefs.getString("user", null)
            var user = if (userJson != null) {
                GsonProvider.gson.fromJson(userJson, CurrentUser::class.java)
            } else {
                null
            }
            if (user == null) {
                // Fall back to the stored username
                val email = prefs.getString("username", null)
                if (email != null) {
                    user = CurrentUser()
                    user.username = email
                }
            }
            return user
        }
        set(user) {
            // Both keys are written in one edit. A null user puts null for each, which
            // SharedPreferences treats as removing the key, so the getter then returns null.
            prefs.edit {
                putString("username", user?.username)
                putString("user", user?.let { GsonProvider.gson.toJson(it) })
            }
        }

    fun saveUser(user: CurrentUser?) { currentUser = user }
    fun loadUser(): CurrentUser? = currentUser
    fun saveEmail(email: String?) { this.email = email }
    /**
     * This uses the same key as the configuration delegate, so each sees the other's writes;
     * passing null removes the key.
     */
    fun saveAccountConfiguration(config: AccountConfiguration?) = putJson("configuration", config)
    fun loadAccountConfiguration(): AccountConfiguration? = getJson("configuration", AccountConfiguration::class.java)
    fun saveFeatureFlags(flags: FeatureFlags?) = putJson("feature_flags", flags)
    fun loadFeatureFlags(): FeatureFlags? = getJson("feature_flags", FeatureFlags::class.java)
    fun isVerificationPromptEnabled() = mayRequireVerification

    private fun putJson(key: String, value: Any?) = prefs.edit { putString(key, value?.let { GsonProvider.gson.toJson(it) }) }
    private fun <T> getJson(key: String, clazz: Class<T>): T? = prefs.getString(key, null)?.let { GsonProvider.gson.fromJson(it, clazz) }

    /**
     * Each key gets its own flag through the prefix; for example, key "v5" reads
     * "shown_whats_new_v5". A key never set reports false.
     */
    fun isWhatsNewShown(key: String) = prefs.getBoolean("shown_whats_new_$key", false)

    fun setWhatsNewShown(key: String, shown: Boolean) {
        prefs.edit {
            putBoolean("shown_whats_new_$key", shown)
        }
    }

    /**
     * The email is stored in plain text under "email", and the password is encrypted under
     * "password_2", with "password" as the legacy key.
     */
    var credentials: Credentials? by EncryptedPairPref<Credentials>(
        "email",
        "password_2",
        "password",
        "password-key-seed-placeholder",
        { it.email to it.password },
        { e, p -> Credentials(e, p) }
    )

    /**
     * The same pairing applies to the token: token_type is kept in plain text, and access_token is
     * encrypted under "auth_token_2", with legacy key "auth_token".
     */
    var authorization: Authorization? by EncryptedPairPref<Authorization>(
        "token_type",
        "auth_token_2",
        "auth_token",
        "auth-token-key-seed-placeholder",
        { it.token_type to it.access_token },
        { t, a -> Authorization(t, a) }
    )

    /**
     * Writing null removes the key, so the getter returns null again.
     */
    var verifyInput: VerifyInput?
        get() = prefs.getString("verifyInput", null)?.let { GsonProvider.gson.fromJson(it, VerifyInput::class.java) }
        set(value) {
            prefs.edit {
                putString("verifyInput", value?.let { GsonProvider.gson.toJson(it) })
            }
        }

    private var commentSortStr by StringPrefDelegate("KEY_COMMENT_SORTING")
    /**
     * A missing value gives TOP. A stored name that matches no CommentSort constant makes valueOf
     * throw IllegalArgumentException, which is not caught here.
     */
    var commentSort: CommentSort
        get() = commentSortStr?.let { CommentSort.valueOf(it) } ?: CommentSort.TOP
        set(value) {
            commentSortStr = value.name
        }

    /**
     * This removes every key in the file, including credentials, authorization and all tip flags,
     * so each flag falls back to its default; hasNewFCMToken returns to true.
     */
    fun clear() {
        prefs.edit {
            clear()
        }
    }

    data class Credentials(val email: String, val password: String)

    companion object

    /**
     * The delegate dispatches on the runtime type of default rather than on T, so the default
     * literal decides which getter and putter are used.
     */
    private inner class PrefDelegate<T : Any>(private val key: String, private val default: T)
        : ReadWriteProperty<AccountPrefs, T> {

        /**
         * Any default other than Boolean, Int, Long or Float throws on every read. setValue
         * likewise handles only those four types.
         */
        @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
        override fun getValue(thisRef: AccountPrefs, property: KProperty<*>): T = when (default) {
            is Boolean -> prefs.getBoolean(key, default)
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Float -> prefs.getFloat(key, default)
            else -> throw Exception("Cannot get a non-primitive value")
        } as T

        override fun setValue(thisRef: AccountPrefs, property: KProperty<*>, value: T) {
            prefs.edit {
                when (value) {
                    is Boolean -> putBoolean(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Float -> putFloat(key, value)
                }
            }
        }
    }

    /**
     * An absent key reads as default, which is null unless one is given, and writing null removes
     * the key.
     */
    private inner class StringPrefDelegate(private val key: String, private val default: String? = null)
        : ReadWriteProperty<AccountPrefs, String?> {
        override fun getValue(thisRef: AccountPrefs, property: KProperty<*>): String? =
            prefs.getString(key, default)

        override fun setValue(thisRef: AccountPrefs, property: KProperty<*>, value: String?) {
            prefs.edit {
                putString(key, value)
            }
        }
    }

    private inner class EncryptedStringPref(
        private val key: String,
        private val oldKey: String,
        private val seed: String
    ) : ReadWriteProperty<AccountPrefs, String?> {
        override fun getValue(thisRef: AccountPrefs, property: KProperty<*>): String? = try {
            // The current key is consulted only on API 23 (M) and above. Below that, or when the
            // current key is absent, the legacy key is tried, so older devices always read the
            // legacy entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && prefs.contains(key)) {
                // Current key and encryption scheme
                prefs.getString(key, null)?.let { decrypt(seed, it) }
            } else if (prefs.contains(oldKey)) {
                // Legacy key and encryption scheme
                val value = prefs.getString(oldKey, null)?.let { decryptWithSeed(seed, it) }
                // Migration writes the new entry and removes the old one in a single edit, so
                // later reads take the first branch. Below M, the legacy entry stays in place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && value != null) {
                    // Re-encrypt with the modern scheme and clear legacy
                    prefs.edit {
                        putString(key, encrypt(seed, value))
                        remove(oldKey)
                    }
                }
                value
            } else {
                null
            }
        } catch (e: Exception) {
            // Any failure, including one in decryption, is logged and returned as null rather than
            // thrown, so callers cannot tell a failed read from an absent value.
            Log.e("AuthHelper", "Could not load ${property.name}", e)
            null
        }

        override fun setValue(thisRef: AccountPrefs, property: KProperty<*>, value: String?) {
            try {
                prefs.edit {
                    if (value != null) {
                        // Writing on M+ leaves any legacy entry untouched; reads still prefer the
                        // current key, and the old entry remains until a null write or clear().
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            putString(key, encrypt(seed, value))
                        } else {
                            // Legacy storage scheme for API < 23
                            putString(oldKey, encryptWithSeed(seed, value))
                        }
                    } else {
                        // Both keys are removed so that neither scheme can return an older value.
                        remove(key)
                        remove(oldKey)
                    }
                }
            } catch (e: Exception) {
                // If encryption throws inside the edit block, apply is never reached, so the
                // stored value stays as it was.
                Log.e("AuthHelper", "Could not save ${property.name}", e)
            }
        }
    }

    private inner class EncryptedPairPref<T : Any?>(
        private val firstKey: String,
        private val secondKey: String,
        private val oldSecondKey: String,
        private val keySeed: String,
        private val destructure: (T) -> Pair<String, String>,
        private val restructure: (String, String) -> T
    ) : ReadWriteProperty<AccountPrefs, T?> {
        override fun getValue(thisRef: AccountPrefs, property: KProperty<*>): T? = try {
            // The first half is stored unencrypted and needs no migration.
            val first = prefs.getString(firstKey, null)

            // The second half follows the same current-key, legacy-key and migration steps as
            // EncryptedStringPref.
            val second = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && prefs.contains(secondKey)) {
                // Current key and encryption scheme
                prefs.getString(secondKey, null)?.let { decrypt(keySeed, it) }
            } else if (prefs.contains(oldSecondKey)) {
                // Legacy key and encryption scheme
                val value = prefs.getString(oldSecondKey, null)?.let { decryptWithSeed(keySeed, it) }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && value != null) {
                    // Re-encrypt with the modern scheme and clear legacy
                    prefs.edit {
                        putString(secondKey, encrypt(keySeed, value))
                        remove(oldSecondKey)
                    }
                }
                value
            } else {
                null
            }

            // Both halves must be present. For example, after saveEmail with no password stored,
            // credentials is still null.
            if (first != null && second != null) {
                restructure(first, second)
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e("AuthHelper", "Could not load ${property.name}", e)
            null
        }

        override fun setValue(thisRef: AccountPrefs, property: KProperty<*>, value: T?) {
            try {
                prefs.edit {
                    if (value != null) {
                        // destructure splits the value into two strings, and only the second is
                        // encrypted.
                        destructure(value).let { (first, second) ->
                            putString(firstKey, first)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                putString(secondKey, encrypt(keySeed, second))
                            } else {
                                // Legacy storage scheme for API < 23
                                putString(oldSecondKey, encryptWithSeed(keySeed, second))
                            }
                        }
                    } else {
                        // All three keys are removed, which also empties the shared plain key; for
                        // credentials, that means the email property becomes null too.
                        remove(firstKey)
                        remove(secondKey)
                        remove(oldSecondKey)
                    }
                }
            } catch (e: Exception) {
                Log.e("AuthHelper", "Could not save ${property.name}", e)
            }
        }
    }

    /**
     * The delegate deserializes clazz from JSON and falls back to the given default instance when
     * the key is absent.
     */
    private inner class JsonPref<T : Any>(private val key: String, private val default: T, private val clazz: Class<T>)
        : ReadWriteProperty<AccountPrefs, T> {
        override fun getValue(thisRef: AccountPrefs, property: KProperty<*>): T {
            val json = prefs.getString(key, null)
            return json?.let { GsonProvider.gson.fromJson(it, clazz) } ?: default
        }

        /**
         * Because value is a non-null T, this always stores JSON; this delegate never removes the
         * key.
         */
        override fun setValue(thisRef: AccountPrefs, property: KProperty<*>, value: T) {
            prefs.edit {
                putString(key, value?.let { GsonProvider.gson.toJson(it) })
            }
        }
    }
}
