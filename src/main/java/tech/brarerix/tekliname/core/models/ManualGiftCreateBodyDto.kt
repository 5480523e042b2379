/*
 * Describes a JSON request body as a serializable data class, mapping multi-word properties to
 * snake_case keys through SerialName.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from decoded input, which gives "cash" for paymentMethod
 * and null elsewhere; by default the Json encoder leaves out values that equal their defaults.
 */
@Serializable
data class ManualGiftCreateBodyDto(
    val direction: String,
    @SerialName("counterparty_name") val counterpartyName: String,
    @SerialName("counterparty_phone") val counterpartyPhone: String? = null,
    val amount: Double,
    @SerialName("event_date") val eventDate: String,
    @SerialName("event_location") val eventLocation: String? = null,
    val message: String? = null,
    @SerialName("payment_method") val paymentMethod: String = "cash",
    @SerialName("evidence_urls") val evidenceUrls: List<String>? = null,
    @SerialName("request_peer_confirm") val requestPeerConfirm: Boolean? = null,
    @SerialName("peer_user_id") val peerUserId: Int? = null,
)
