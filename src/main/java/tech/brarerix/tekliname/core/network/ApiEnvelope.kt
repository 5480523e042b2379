/*
 * Serializable generic response wrapper whose fields all default to null when absent.
 */
package tech.brarerix.tekliname.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ApiEnvelope<T>(
    val success: Boolean? = null,
    val data: T? = null,
    val message: String? = null,
)
