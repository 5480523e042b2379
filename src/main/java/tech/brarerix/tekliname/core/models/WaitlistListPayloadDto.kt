package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** Wadah daftar waitlist: `{ "items": [...], "count": n }`. */
@Serializable
data class WaitlistListPayloadDto(
    val items: List<WaitlistItemDto>? = null,
    val count: Int? = null,
)
