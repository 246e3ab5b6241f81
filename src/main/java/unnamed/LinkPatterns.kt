/*
 * Holds regexes for numeric hashtags, mentions and general hashtags. They are compiled once and
 * shared through getters.
 */
package unnamed

import java.util.regex.Pattern

object LinkPatterns {
    private val NUMERIC_HASHTAG = Pattern.compile("\\B#[0-9]+\\b")
    private val MENTION = Pattern.compile("@(-|\\w)+")
    /**
     * \B means the # must not directly follow a letter, digit or underscore, so a#tag does not
     * match.
     */
    private val HASHTAG = Pattern.compile("\\B#([#\$%&'()*+/<=>^_`{|}~-]|\\w)+\\b")

    fun getNumericHashtagPattern(): Pattern = NUMERIC_HASHTAG

    fun getMentionPattern(): Pattern = MENTION

    fun getHashtagPattern(): Pattern = HASHTAG
}
