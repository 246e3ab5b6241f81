/*
 * Lets the user set a new password in one of two modes: a reset, which sends a token and a next
 * page taken from a SchemaAction argument, or a profile change, which also asks for the current
 * password. onCreate reads the arguments and goes straight to the main screen when reset mode
 * lacks either value. onViewCreated attaches text watchers so the submit button is enabled only
 * while every visible field is long enough. submitPassword checks that the two new entries match,
 * then calls ApiHelper's reset or change request and reacts in its callback.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import com.caltevik.android.api.content.ApiError
import com.caltevik.android.api.content.SchemaAction
import com.caltevik.android.ui.screens.main.MainActivity
import com.google.android.material.textfield.TextInputLayout

/***
 * Provide an interface for the user to change her password. The expected parameters for this
 * fragment are:
 *
 * A PARAM_MODE screen mode which is one of 0, if the are resetting the user's password as part
 * of logging in to the application 1, if the user is just changing his password as part of
 * their profile.
 *
 * A PARAM_SCHEMA_ACTION_ID parameter which is a SchemaAction object whose next page is sent
 * along with a password reset
 */
class ChangePasswordFragment : BaseScreenFragment() {

  /**
   * Supplies the stored auth token in onCreate; after a successful request the token is cleared
   * (reset) or the new password is saved (change).
   */
  private lateinit var prefsHelper: PrefsHelper

  /**
   * Shows the generic fatal error when a request fails without an API message that can be shown.
   */
  private lateinit var errorHelper: MessageToaster

  /**
   * All four views are assigned in onViewCreated, so nothing may read them before that runs.
   */
  private lateinit var newPassword: TextInputLayout
  private lateinit var repeatPassword: TextInputLayout
  private lateinit var currentPassword: TextInputLayout
  private lateinit var submit: View

  /** The mode we are in */
  private var mode = 0
  /**
   * nextPage comes only from the SchemaAction argument, while authToken falls back to the stored
   * token when the action carries none.
   */
  private var nextPage: String? = null
  private var authToken: String? = null


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // globals
    prefsHelper = PrefsHelper(requireContext())
    errorHelper = MessageToaster(requireContext())

    val schemaAction: SchemaAction? = arguments?.getParcelable(PARAM_SCHEMA_ACTION_ID)

    nextPage = schemaAction?.nextPage
    // The reset link carries its token as "emailtoken"
    authToken = schemaAction?.emailToken ?: prefsHelper.authToken
    // getInt returns 0 for a missing key, and a missing bundle reaches the elvis, so both cases
    // give MODE_RESET_PASSWORD (0).
    mode = arguments?.getInt(PARAM_MODE) ?: MODE_RESET_PASSWORD

    // A reset cannot go ahead without both a next page and a token, so the user is sent to the
    // main screen instead.
    if (mode == MODE_RESET_PASSWORD && (nextPage.isNullOrEmpty() || authToken.isNullOrEmpty())) {
      navigateToMain()
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_password, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // add a text watcher to update the button state
    val watcher = object : SimpleTextWatcher() {
      override fun afterTextChanged(s: Editable) {
        updateButtonState()
      }
    }

    // the current password is only asked for when changing it from the profile
    currentPassword = view.findViewById(R.id.current_password)
    currentPassword.visibility = if (mode == MODE_CHANGE_PASSWORD) View.VISIBLE else View.GONE
    currentPassword.editText?.addTextChangedListener(watcher)

    newPassword = view.findViewById(R.id.password)
    newPassword.editText?.addTextChangedListener(watcher)

    repeatPassword = view.findViewById(R.id.reenter_password)
    repeatPassword.editText?.addTextChangedListener(watcher)

    submit = view.findViewById(R.id.button_submit)
    submit.setOnClickListener { submitPassword() }

    // Sets the starting state, because the watchers only fire after the text changes.
    updateButtonState()
  }

  /**
   * Mismatched entries stop here before any request is made. The token and next page are copied
   * into locals so the null checks still hold inside the branch.
   */
  private fun submitPassword() {
    if (!passwordsMatch()) {
      showMessage(R.string.error_passwords_dont_match)
      return
    }

    val newPasswordText: String? = newPassword.editText?.text?.toString()
    val authTokenText = authToken
    val nextPageText = nextPage
    if (newPasswordText != null) {
      // The reset request needs both the token and the next page; otherwise the change-password
      // request is used.
      if (mode == MODE_RESET_PASSWORD && authTokenText != null && nextPageText != null) {
        val callback = object : ApiCallbacks.ApiCallback<Void?> {
          override fun onSuccess(result: Void?) {
            // The stored token is cleared after a successful reset, before returning to the main
            // screen.
            prefsHelper.authToken = null
            showMessage(R.string.reset_password_success)
            navigateToMain()
          }

          override fun onFailure(e: Exception?) {
            errorHelper.showMessage(0, R.string.fatal_error)
          }
        }
        ApiHelper.instance().
            resetPassword(authTokenText, newPasswordText, nextPageText, callback)
      } else {
        // change password
        val currentPasswordText: String? = currentPassword.editText?.text?.toString()
        if (currentPasswordText != null) {
          val callback = object : ApiCallbacks.ApiCallback<Void?> {
            override fun onSuccess(result: Void?) {
              // The new password replaces the stored one, then the hosting activity is closed.
              prefsHelper.password = newPasswordText
              showMessage(R.string.change_password_success)
              activity?.finish()
            }

            override fun onFailure(e: Exception?) {
              // An API error that carries a message is shown at the top of the screen; any other
              // failure gets the generic fatal error.
              if (e is ApiCallbacks.ApiException) {
                val apiError: ApiError? = e.apiError
                val message = apiError?.message
                if (message != null) {
                  showMessage(message)
                  return
                }
              }

              errorHelper.showMessage(0, R.string.fatal_error)
            }
          }
          ApiHelper.instance().changePassword(currentPasswordText, newPasswordText, callback)
        }
      }
    }
  }

  /**
   * Enables submit only when the new and repeated passwords each reach the minimum length, plus
   * the current password in change mode; the hidden current field is ignored in reset mode.
   * Example: new "secret1", repeat "secret1" and an empty current field in change mode leave it
   * disabled.
   */
  private fun updateButtonState() {
    var enabled: Boolean
    enabled = isPasswordLongEnough(newPassword)
    if (enabled) {
      enabled = isPasswordLongEnough(repeatPassword)
      if (enabled) {
        enabled = if (mode == MODE_CHANGE_PASSWORD) {
          isPasswordLongEnough(currentPassword)
        } else {
          true
        }
      }
    }
    submit.isEnabled = enabled
  }

  /**
   * True only when the layout has an EditText holding at least six characters, so "abc12" (5)
   * fails and "abc123" passes.
   */
  private fun isPasswordLongEnough(layout: TextInputLayout): Boolean {
    val editText = layout.editText
    return if (editText != null && editText.text.length >= 6) {
      true
    } else {
      false
    }
  }

  /**
   * Compares the texts character by character, so equal entries held in different Editable objects
   * match; two missing EditTexts also count as equal.
   */
  private fun passwordsMatch(): Boolean {
    return TextUtils.equals(newPassword.editText?.text, repeatPassword.editText?.text)
  }

  /**
   * Both overloads do nothing once the fragment has no context.
   */
  private fun showMessage(@StringRes resId: Int) {
    context?.let { MessageHelper.showToast(it, resId, Toast.LENGTH_SHORT) }
  }

  private fun showMessage(message: String) {
    context?.let { MessageHelper.showTopToast(it, message, Toast.LENGTH_SHORT) }
  }

  /**
   * Guarded by isAdded because it can run from an API callback after the fragment is detached,
   * where requireActivity would throw. Starts MainActivity as a launcher entry in a new task and
   * finishes the current activity.
   */
  private fun navigateToMain() {
    if (isAdded && activity != null) {
      val proceed = Intent(
          requireActivity(), MainActivity::class.java)
      proceed.action = Intent.ACTION_MAIN
      proceed.addCategory(Intent.CATEGORY_LAUNCHER)
      proceed.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      startActivity(proceed)
      activity?.finish()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * PARAM_MODE holds one of the two mode values, and PARAM_SCHEMA_ACTION_ID holds the parcelable
   * SchemaAction.
   */
  companion object {

    const val MODE_CHANGE_PASSWORD = 1

    const val MODE_RESET_PASSWORD = 0

    private const val PARAM_MODE = "PARAM_MODE"

    private const val PARAM_SCHEMA_ACTION_ID = "PARAM_SCHEMA_ACTION_ID"
  }

}
