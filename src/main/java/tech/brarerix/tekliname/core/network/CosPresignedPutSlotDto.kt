/*
 * Serializable upload slot holding a key, PUT URL, content type and public URL, all nullable and
 * null by default.
 */
package tech.brarerix.tekliname.core.network

import kotlinx.serialization.Serializable

@Serializable
data class CosPresignedPutSlotDto(
    val key: String? = null,
    val putUrl: String? = null,
    val contentType: String? = null,
    val publicUrl: String? = null,
)
