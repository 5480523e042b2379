package tech.brarerix.tekliname.core.models

/**
 * Holds one page of live comments plus separate since-ids for real and preset comments.
 */
data class InvitationLiveCommentsPage(
    val items: List<InvitationCommentItemDto>,
    val isPresetMode: Boolean,
    val sinceRealId: Int,
    val sincePresetId: Int,
    val commentsHidden: Boolean = false,
)
