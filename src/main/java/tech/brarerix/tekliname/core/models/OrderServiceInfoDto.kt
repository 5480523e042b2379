/*
 * Serializable order service reference; id and name default to null when absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderServiceInfoDto(
    val id: Int? = null,
    val name: String? = null,
)
