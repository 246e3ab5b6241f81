/*
 * Holds the username and password of a login request, and toString prints both values.
 */
package com.caltevik.android.api.content

// Authorization datatype

data class AuthRequestBody(private val username: String, private val password: String) {
    override fun toString(): String {
        return "AuthRequestBody(username=$username, password=$password)"
    }
}
