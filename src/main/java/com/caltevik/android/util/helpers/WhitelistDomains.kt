package com.caltevik.android.util.helpers

/**
 * Model class for the whitelisted domains
 */
data class WhitelistDomains(
    val domains: Set<String>
)
