package unnamed

/** Values ChoiceOptionView reads: the first option's order label and the answer reveal delay (ms). */
object Constants {
    const val initialChar = 'A'.code
    const val limit = 500
}
