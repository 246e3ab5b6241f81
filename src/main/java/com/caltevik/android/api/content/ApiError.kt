/*
 * Holds an error's type, title and message; code defaults to 400.
 */
package com.caltevik.android.api.content

class ApiError(val type: String? = null, val title: String? = null, val message: String? = null,
               val code: Int = 400)
