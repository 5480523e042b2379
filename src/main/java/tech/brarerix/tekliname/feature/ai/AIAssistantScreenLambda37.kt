/*
 * Captures the session summaries, title, three flags, a count, the language and seven callbacks,
 * then draws AssistantSessionListSheet with them when invoked.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantSessionSummaryDto

/** The session list sheet of AIAssistantScreen with its captured arguments. */
class AIAssistantScreenLambda37(private val items: List<AssistantSessionSummaryDto>, private val title: String, private val flag: Boolean, private val flag1: Boolean, private val flag2: Boolean, private val count: Int, private val language: AppLanguage, private val onA: (AssistantSessionSummaryDto) -> Unit, private val onB: (AssistantSessionSummaryDto) -> Unit, private val onC: (List<AssistantSessionSummaryDto>) -> Unit, private val onD: () -> Unit, private val onE: () -> Unit, private val onF: () -> Unit, private val onG: () -> Unit) {
    /**
     * Draws the sheet; argument order must match AssistantSessionListSheet.
     */
    @Composable
    operator fun invoke() {
        // The three Boolean flags share a type, as do onA and onB and the four no-argument
        // callbacks, so swapping any of them still compiles but changes behaviour.
        AssistantSessionListSheet(items, title, flag, flag1, flag2, count, language, onA, onB, onC, onD, onE, onF, onG)
    }
}
