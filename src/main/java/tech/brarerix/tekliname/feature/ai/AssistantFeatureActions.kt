package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.models.AssistantMerchantSlideDto
import tech.brarerix.tekliname.core.models.AssistantUICardDto

/**
 * Kumpulan callback khusus fitur (non-account) yang bisa dipicu dari dalam chat.
 */
data class AssistantFeatureActions(
    val onDatePick: (requestedDate: String) -> Unit = {},
    val onPhotoUploadRequest: (channelOrderId: Int) -> Unit = {},
    val onMerchantDetail: (merchantId: Int) -> Unit = {},
    val onMerchantBook: (AssistantMerchantSlideDto) -> Unit = {},
    val onRoadmapNext: (AssistantUICardDto) -> Unit = {},
)
