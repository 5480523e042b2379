/*
 * Serializable font download record: snake_case JSON keys map to camelCase fields, and absent
 * fields fall back to defaults.
 */
package tech.brarerix.tekliname.core.font

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FontAssetDto(
    val id: Int = 0,
    val name: String = "",
    val family: String = "",
    @SerialName("download_url") val downloadUrl: String = "",
    val sha256: String = "",
    @SerialName("updated_at") val updatedAt: String? = null,
)
