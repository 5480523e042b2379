/*
 * Maps one resource entry of a timeline payload onto a Kotlin data class for
 * kotlinx.serialization, renaming snake_case JSON keys and passing category_id,
 * default_duration_hours and capacity through custom nullable serializers. Only resourceId lacks a
 * default, so other keys may be missing from the input.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Worked zoneKey cases: categoryId 4 yields "c4" whatever the name is; a null id with name "  Lab
 * " yields "n:Lab"; a null id with a null or blank name yields "other".
 */
@Serializable
data class TimelineResourceDto(
    @SerialName("resource_id") val resourceId: Int,
    @SerialName("resource_name") val resourceName: String? = null,
    @SerialName("category_id") @Serializable(with = FlexibleNullableIntSerializer::class) val categoryId: Int? = null,
    @SerialName("category_name") val categoryName: String? = null,
    @SerialName("reference_sessions") val referenceSessions: List<String>? = null,
    @SerialName("default_duration_hours") @Serializable(with = FlexibleNullableDoubleSerializer::class) val defaultDurationHours: Double? = null,
    val occupied: List<TimelineOccupiedSlotDto>? = null,
    @Serializable(with = FlexibleNullableIntSerializer::class) val capacity: Int? = null,
    @SerialName("capacity_hint") val capacityHint: String? = null,
) {
    /**
     * Zone grouping key: prefer category_id; else the trimmed category_name;
     * else "other". Prefixed so a name never collides with an id-derived key.
     */
    fun zoneKey(): String =
        categoryId?.let { "c$it" }
            ?: categoryName?.trim().orEmpty().let { if (it.isEmpty()) "other" else "n:$it" }
}
