/*
 * Carries a login URL together with its auth string.
 */
package com.caltevik.android.api.content

data class LoginLinkResponse(
        val url: String,
        val auth: String
)
