/*
 * Keeps each case's latest feedback mode in memory, keyed by case ID. Every change is broadcast so
 * that listeners can refresh.
 */
package unnamed

import android.content.Context

object CaseModeRegistry {

    private val modesByCaseId = mutableMapOf<String, CaseMode>()

    fun setMode(caseID: String, mode: CaseMode, context: Context) {
        modesByCaseId[caseID] = mode
        ContentBroadcasts.broadcastCaseFeedbackChanged(context, caseID)
    }

    fun getMode(caseID: String): CaseMode? {
        return modesByCaseId[caseID]
    }

}
