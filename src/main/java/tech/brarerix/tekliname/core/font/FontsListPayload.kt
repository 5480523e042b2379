package tech.brarerix.tekliname.core.font

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * FontsList 资源对应的 data root 契约。
 * fonts 为字体列表，default_font_id 与 default_font 描述默认字体，均可缺省。
 */
@Serializable
data class FontsListPayload(
    val fonts: List<FontAssetDto> = emptyList(),
    @SerialName("default_font_id") val defaultFontId: Int? = null,
    @SerialName("default_font") val defaultFont: FontAssetDto? = null,
)
