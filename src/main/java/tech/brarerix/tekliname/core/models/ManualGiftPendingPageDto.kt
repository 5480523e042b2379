package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/**
 * One page of pending manual gifts: the page's [results] and an optional total [count].
 */
@Serializable
data class ManualGiftPendingPageDto(
    val results: List<ManualGiftBriefDto> = emptyList(),
    val count: Int? = null,
)
