/*
 * Holds the immutable screen state for the host desk: an optional profile, an acceptance flag,
 * four order lists, bindings, and loading, deciding and error fields.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.HostDeskBindingDto
import tech.brarerix.tekliname.core.models.HostDeskOrderItemDto
import tech.brarerix.tekliname.core.models.HostDeskProfileDto

/**
 * Every field has a default, so HostDeskUiState() is an empty, idle state; as a data class, a new
 * state comes from copy() naming only the changed fields.
 */
data class HostDeskUiState(
    val profile: HostDeskProfileDto? = null,
    val canAccept: Boolean = false,
    val pending: List<HostDeskOrderItemDto> = emptyList(),
    val today: List<HostDeskOrderItemDto> = emptyList(),
    val week: List<HostDeskOrderItemDto> = emptyList(),
    val recent: List<HostDeskOrderItemDto> = emptyList(),
    val bindings: List<HostDeskBindingDto> = emptyList(),
    val isLoading: Boolean = false,
    val decidingId: Int? = null,
    val errorMessage: String? = null,
)
