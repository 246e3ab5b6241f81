/*
 * Provides String helpers for building text. The main one expands [[key]] placeholders into a
 * SpannableStringBuilder through a caller-supplied appender. The others handle case, ASCII
 * filtering, query-parameter lookup, word counting and HTML parsing. The remaining helpers are
 * independent one-liners.
 */
@file:JvmName("StringExtKt")
package unnamed

import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import java.util.Locale
import java.util.regex.Pattern

@PublishedApi internal val PARAM_PATTERN = Pattern.compile("\\[\\[([^\\]]+)\\]\\]")

/**
 * For "Hi [[name]]!", the loop appends "Hi ", calls appender("name", sb) to write the replacement,
 * then appends "!" after the loop. Text with no markers is copied as-is.
 */
inline fun String.replaceParams(appender: (String, SpannableStringBuilder) -> Unit): SpannableStringBuilder {
    val sb = SpannableStringBuilder()
    val m = PARAM_PATTERN.matcher(this)
    var end = 0
    while (m.find()) {
        val key = m.group(1)
        sb.append(subSequence(end, m.start()))
        appender(key, sb)
        end = m.end()
    }
    sb.append(subSequence(end, length))
    return sb
}

fun String.toSentenceCase(): String {
    if (this.isBlank()) {
        return this
    }
    // Only the first character is uppercased and the rest is lowercased in the default locale, so
    // "hELLO wORLD" becomes "Hello world".
    return this.substring(0, 1).uppercase(Locale.getDefault()) + this.substring(1).lowercase(Locale.getDefault())
}

fun String.filterASCII(): String {
    val sb = StringBuilder()
    for (i in indices) {
        val c = this[i]
        if (CharFilter.isAscii(c)) {
            sb.append(c)
        }
    }
    return sb.toString()
}

fun String?.isHome(): Boolean {
    return this == "Home" || this?.contains("Subcommunity") == true
}

fun String.findVariable(name: String): String? {
    // The leading .* is greedy, so the last ?name= or &name= wins. \w+ stops at the first non-word
    // character, so "a?id=12&x=1" gives "12" for "id".
    val regex = Regex(".*[\\?\\&]$name=(\\w+).*")
    val match = regex.matchEntire(this)
    return match?.groupValues?.get(1)
}

fun String?.countWords(): Int {
    // Null gives 0. Leading whitespace produces an empty first token, which the isNotBlank filter
    // discards.
    return this?.split(Regex("[\\s]+"))?.filter { it.isNotBlank() }?.size ?: 0
}

fun String.fromHtml(): Spanned {
    // FROM_HTML_MODE_LEGACY on N and above keeps parsing aligned with the single-argument call
    // used on older versions.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
}
