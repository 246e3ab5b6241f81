/*
 * Lists the feedback states a case can be in. Only Answered carries data, the yes-or-no answer.
 */
package unnamed

sealed class CaseMode {

    class Answered(val isYes: Boolean): CaseMode()
    object Skip: CaseMode()
    object Later: CaseMode()
    object Dismiss: CaseMode()

}
