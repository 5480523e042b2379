package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

// 通用证件图片数据结构（正反面）
@Serializable
data class IdCardImagesDto(
    val front: String? = null,
    val back: String? = null
)
