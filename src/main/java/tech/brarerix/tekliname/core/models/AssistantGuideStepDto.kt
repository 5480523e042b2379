/*
 * Holds one numbered step of an assistant guide; every field is nullable and defaults to null when
 * absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class AssistantGuideStepDto(
    @Serializable(with = FlexibleNullableIntSerializer::class) val step: Int? = null,
    val title: String? = null,
    val detail: String? = null,
)
