/*
 * A function object that builds a new PrefsHelper from the application instance on each call.
 */
package com.caltevik.android.api.content

import com.caltevik.android.app.Figure1Application
import unnamed.PrefsHelper

internal object CurrentUserPrefsHelper : () -> PrefsHelper {
    override fun invoke(): PrefsHelper = PrefsHelper(Figure1Application.getInstance())
}
