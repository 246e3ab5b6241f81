package com.caltevik.android.api.content

data class Authorization(val token_type: String = "Bearer", val access_token: String = "") {
    /**
     * A login link's token.
     */
    constructor(auth: String) : this(access_token = auth)

    /**
     * A token with its lifetime and refresh token, which are not kept; a null type means Bearer.
     */
    constructor(token_type: String?, access_token: String, expires_in: Int, refresh_token: String?) : this(token_type ?: "Bearer", access_token)

    /**
     * Produces "<type> <token>", for example "Bearer abc" with the default type.
     */
    override fun toString(): String {
        return "$token_type $access_token"
    }
}
