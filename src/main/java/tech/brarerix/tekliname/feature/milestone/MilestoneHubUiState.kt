/*
 * Holds everything the milestone hub shows as one immutable value: a headline block with progress,
 * pin candidates, a list of day memories with page counters, and loading and error flags.
 */
package tech.brarerix.tekliname.feature.milestone

import tech.brarerix.tekliname.core.models.MilestoneDayMemoryItemDto
import tech.brarerix.tekliname.core.models.MilestonePinCandidateDto

/**
 * Every field has a default, so MilestoneHubUiState() is an empty state with no resolved
 * invitation, zero progress, page 1 and no flags set; as a data class, copy() changes single
 * fields.
 */
data class MilestoneHubUiState(
    val resolvedInvitationId: Int? = null,
    val title:                String  = "",
    val headline:             String  = "",
    val subline:              String? = null,
    val nextMilestoneLabel:   String? = null,
    val primaryNumber:        Int     = 0,
    val progress:             Double  = 0.0,
    val milestoneEmoji:       String? = null,
    val isCelebration:        Boolean = false,
    val isPinned:             Boolean = false,
    val rsvpPulseLabel:       String? = null,
    val candidates:           List<MilestonePinCandidateDto>  = emptyList(),
    val memories:             List<MilestoneDayMemoryItemDto> = emptyList(),
    val total:                Int     = 0,
    val page:                 Int     = 1,
    val hasMore:              Boolean = false,
    val isLoading:            Boolean = false,
    val isLoadingMore:        Boolean = false,
    val initialError:         Boolean = false,
    val errorMessage:         String? = null,
)
