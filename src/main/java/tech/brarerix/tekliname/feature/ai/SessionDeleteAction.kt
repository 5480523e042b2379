/*
 * Binds one session to a delete callback so it can be passed on as an action that takes no
 * arguments.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.models.AssistantSessionSummaryDto

private class SessionDeleteAction(
    val onDelete: (AssistantSessionSummaryDto) -> Unit,
    val session: AssistantSessionSummaryDto,
) : () -> Unit {
    override fun invoke() {
        onDelete(session)
    }
}
