/*
 * Holds four optional counts decoded with kotlinx.serialization, and any missing field stays null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class HostDeskCountsDto(
    val pending: Int? = null,
    val today: Int? = null,
    val week: Int? = null,
    val bindings: Int? = null,
)
