/*
 * Maps two snake_case JSON consent flags onto Kotlin properties through kotlinx.serialization.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The null defaults let either key be absent without decoding failing.
 */
@Serializable
data class MusicianApplicationDataDto(
    @SerialName("agree_terms") val agreeTerms: Boolean? = null,
    @SerialName("agree_copyright") val agreeCopyright: Boolean? = null
)
