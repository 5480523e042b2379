/*
 * Holds a preview job's status and counts decoded with kotlinx.serialization; each count goes
 * through FlexibleNullableIntSerializer and stays null when its key is absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class AssistantPreviewJobDto(
    val status: String? = null,
    @Serializable(with = FlexibleNullableIntSerializer::class) val total: Int? = null,
    @Serializable(with = FlexibleNullableIntSerializer::class) val ready: Int? = null,
    @Serializable(with = FlexibleNullableIntSerializer::class) val warming: Int? = null
) {
    /**
     * Exact, case-sensitive match, so a null or any other status gives false.
     */
    val isWarming: Boolean get() = status == "warming"
}
