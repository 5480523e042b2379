/*
 * Serializable request body carrying a single refresh string field.
 */
package tech.brarerix.tekliname.core.network

import kotlinx.serialization.Serializable

@Serializable
data class TokenRefreshBody(val refresh: String)
