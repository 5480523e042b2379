/*
 * Serializable SMS request body; purpose defaults to login when omitted.
 */
package tech.brarerix.tekliname.core.network

import kotlinx.serialization.Serializable

@Serializable
data class SendSmsBody(val phone: String, val purpose: String = "login")
