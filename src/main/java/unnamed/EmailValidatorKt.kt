/*
 * Checks an email address in two stages: a case-insensitive syntax regex, then a lookup of its
 * top-level domain in the list that WhitelistLoader provides for the context. A null address fails
 * both. isDomainChar is a separate character test and is not used by the validation path.
 */
@file:JvmName("EmailValidatorKt")
package unnamed

import android.content.Context
import java.util.Locale
import java.util.regex.Pattern

private val EMAIL_PATTERN = Pattern.compile("[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?", Pattern.CASE_INSENSITIVE)

fun isDomainChar(char: Char): Boolean {
    return CharFilter.isAsciiLetter(char)
            || CharFilter.isAsciiDigit(char)
            || char == '-'
            || char == '_'
}

fun isValidEmail(email: CharSequence?, context: Context): Boolean {
    if (email == null) {
        return false
    }

    // The && short-circuits, so the domain list is loaded only for addresses that already match
    // the syntax.
    return matchesEmailPattern(email) && isValidTld(email, context)
}

private fun matchesEmailPattern(email: CharSequence): Boolean {
    return EMAIL_PATTERN.matcher(email).matches()
}

private fun isValidTld(email: CharSequence, context: Context): Boolean {
    val domainIndex = email.lastIndexOf('.')
    if (domainIndex < 0) {
        return false
    }
    val tld = email.subSequence(domainIndex + 1, email.length)
        .toString()
        .uppercase(Locale.US)

    val tlds = WhitelistLoader.loadDomains(context)
    return tlds.contains(tld)
}
