/*
 * Builds the confirm or reject action body for one manual gift from the confirm flag and the
 * current reject-reason state, then returns the brief the API sends back.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.models.ManualGiftBriefDto
import tech.brarerix.tekliname.core.models.ManualGiftPeerActionBodyDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun submitManualGiftAction(
    api: TekliNameApi,
    id: Int,
    confirm: Boolean,
    rejectReason: MutableState<String>,
): ManualGiftBriefDto {
    // The reason is sent with either action; for example confirm=true with reason text "x" sends
    // action confirm with reason x.
    val action = if (confirm) "confirm" else "reject"
    // A blank reason is sent as null.
    val reason = rejectReason.value.trim().takeIf { it.isNotEmpty() }
    return api.manualGiftPeerAction(
        id = id,
        body = ManualGiftPeerActionBodyDto(action = action, reason = reason),
    )
}
