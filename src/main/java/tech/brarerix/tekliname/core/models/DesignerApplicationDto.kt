package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 设计师入驻申请数据类
 */
@Serializable
data class DesignerApplicationDto(
    val id: Int? = null,
    @SerialName("real_name")
    val realName: String? = null,
    @SerialName("id_number")
    val idNumber: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val specialty: String? = null,
    @SerialName("experience_years")
    val experienceYears: Int? = null,
    @SerialName("id_card_images")
    val idCardImages: IdCardImagesDto? = null,  // 身份证照片
    @SerialName("application_data")
    val applicationData: DesignerApplicationDataDto? = null,
    val status: String? = null,
    @SerialName("status_display")
    val statusDisplay: String? = null,
    @SerialName("review_notes")
    val reviewNotes: String? = null
)
