/*
 * Immutable state for the invitation comments screen, replaced as a whole by copying, and read by
 * item content to choose host rows and to spot the last loaded comment.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationCommentItemDto
import tech.brarerix.tekliname.core.models.PresetCommentTemplateDto

/**
 * By default hasMore is true and error is null, so a fresh state holds no comments and reports
 * nothing.
 */
data class InvitationCommentsUiState(
    val comments: List<InvitationCommentItemDto> = emptyList(),
    val presetTemplates: List<PresetCommentTemplateDto> = emptyList(),
    val isPresetMode: Boolean = false,
    val commentsHidden: Boolean = false,
    val allowPostPreset: Boolean = false,
    val isHost: Boolean = false,
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val hasMore: Boolean = true,
    val error: String? = null,
)
