/*
 * One gift event shown in a given ticker lane, under a string id.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.VirtualGiftEventDto

data class VirtualGiftTickerLaneItem(
    val id: String,
    val lane: Int,
    val event: VirtualGiftEventDto,
)
