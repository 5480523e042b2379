/*
 * Holds a music item's purchase state decoded from JSON by kotlinx.serialization, mapping
 * snake_case keys such as music_id onto Kotlin properties.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a key missing from the payload decodes as null instead of
 * failing.
 */
@Serializable
data class MusicPurchaseStatusDto(
    @SerialName("music_id")
    val musicId: Int? = null,
    @SerialName("is_free")
    val isFree: Boolean? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val price: Double? = null,
    @SerialName("is_owned")
    val isOwned: Boolean? = null,
    @SerialName("can_use")
    val canUse: Boolean? = null,
    @SerialName("requires_purchase")
    val requiresPurchase: Boolean? = null
)
