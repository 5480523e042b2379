/*
 * Serializable body with one optional reason, null when absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderCancelBodyDto(
    val reason: String? = null
)
