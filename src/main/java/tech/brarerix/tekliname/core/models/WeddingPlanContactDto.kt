/*
 * Holds one wedding-plan contact read from serialized data, where only id and name are required,
 * and turns its role into a label for a given language.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class WeddingPlanContactDto(
    val id: Int,
    val role: String? = null,
    val name: String,
    val phone: String? = null,
    @SerialName("use_platform_gift") val usePlatformGift: Boolean? = null,
    @SerialName("segment_key") val segmentKey: String? = null
) {
    /**
     * The role may be null here, so WeddingPlanLabels.contactRole decides what a missing role
     * shows.
     */
    fun roleLabel(lang: AppLanguage): String =
        WeddingPlanLabels.contactRole(role, lang)
}
