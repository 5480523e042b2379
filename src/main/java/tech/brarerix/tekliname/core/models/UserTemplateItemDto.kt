package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One owned-template item. Only [id] is required; every other field may be absent.
 * Usability is taken from `can_use_now`, falling back to `can_use`.
 */
@Serializable
data class UserTemplateItemDto(
    val id: Int,
    val template: UserTemplateNestedDto? = null,
    @SerialName("purchase_price") val purchasePrice: Double? = null,
    @SerialName("purchased_at") val purchasedAt: String? = null,
    @SerialName("can_use") val canUse: Boolean? = null,
    @SerialName("can_use_now") val canUseNow: Boolean? = null,
    @SerialName("unusable_reason") val unusableReason: String? = null,
    val status: String? = null,
) {
    /** Id of the nested catalog template, or null when there is none. */
    fun resolvedTemplateId(): Int? = template?.id

    /**
     * An explicit false in can_use_now wins over can_use = true; can_use is read only when
     * can_use_now is absent, and both absent means unusable.
     */
    val isUsableNow: Boolean get() = canUseNow ?: canUse ?: false
}
