package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 音乐者入驻申请单信息
 */
@Serializable
data class MusicianApplicationDto(
    val id: Int? = null,
    @SerialName("real_name") val realName: String? = null,
    @SerialName("stage_name") val stageName: String? = null,
    @SerialName("id_number") val idNumber: String? = null,
    val phone: String? = null,
    @SerialName("style_tags") val styleTags: List<String>? = null,
    val bio: String? = null,
    @SerialName("portfolio_urls") val portfolioUrls: List<String>? = null,
    @SerialName("id_card_images") val idCardImages: IdCardImagesDto? = null,
    @SerialName("application_data") val applicationData: MusicianApplicationDataDto? = null,
    val status: String? = null,
    @SerialName("status_display") val statusDisplay: String? = null,
    @SerialName("review_notes") val reviewNotes: String? = null
)
