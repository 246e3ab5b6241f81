package com.caltevik.android.api.content

data class Authorization(val token_type: String = "Bearer", val access_token: String = "") {
    /**
     * Produces "<type> <token>", for example "Bearer abc" with the default type.
     */
    override fun toString(): String {
        return "$token_type $access_token"
    }
}
