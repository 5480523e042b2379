/*
 * Holds the host's work list and the index of the item being previewed.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.HostWorkItemDto

internal data class HostWorkPreviewState(
    val works: List<HostWorkItemDto>,
    val index: Int,
)
