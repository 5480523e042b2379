package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** Venue sent with a publish; blank parts go as null. */
@Serializable
data class InvitationPublishLocationDto(
    val name: String? = null,
    val address: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
)
