package tech.brarerix.tekliname.core.models

/** Comments page: pagination + preset-comment mode. */
data class InvitationCommentsPage(
    val items: List<InvitationCommentItemDto>,
    val hasMore: Boolean,
    val isPresetMode: Boolean,
    val presetTemplates: List<PresetCommentTemplateDto>,
    val allowPostPreset: Boolean,
    val isHost: Boolean = false,
    val commentsHidden: Boolean = false,
)
