package tech.brarerix.tekliname.core.network

import kotlinx.serialization.Serializable

/**
 * Answer of the token refresh endpoint; a server that keeps the refresh token sends only access.
 */
@Serializable
data class TokenRefreshResponse(val access: String, val refresh: String? = null)
