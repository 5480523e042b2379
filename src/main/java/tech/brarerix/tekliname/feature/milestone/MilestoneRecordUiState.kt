/*
 * Describes one immutable snapshot of the milestone record screen: header text, the draft and
 * chosen emoji, the existing and newly picked photo, past entries, and the busy and error flags.
 */
package tech.brarerix.tekliname.feature.milestone

import android.net.Uri
import tech.brarerix.tekliname.core.models.MilestoneDayMemoryItemDto

/**
 * Every field has a default, so a bare instance is already a valid state.
 */
data class MilestoneRecordUiState(
    val title: String = "",
    val headline: String = "",
    val subline: String? = null,
    val isCelebration: Boolean = false,
    val draftText: String = "",
    val selectedEmoji: String = "ring",
    val existingMemoryId: Int? = null,
    /** Photo URL of the existing memory. */
    val photoUrl: String? = null,
    /** Photo picked by the user. */
    val pickedPhotoUri: Uri? = null,
    val history: List<MilestoneDayMemoryItemDto> = emptyList(),
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val isDeleting: Boolean = false,
    val errorMessage: String? = null,
)
