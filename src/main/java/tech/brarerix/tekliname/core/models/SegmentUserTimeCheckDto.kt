/*
 * Holds an optional availability flag; an absent field decodes to null, not false.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class SegmentUserTimeCheckDto(
    val available: Boolean? = null,
)
