package tech.brarerix.tekliname.feature.invitations.session

/** What the ongoing live room notification shows. */
data class InvitationLiveRoomSessionSnapshot(
    val invitationId: Int,
    val title: String,
    val subtitle: String,
    val hasMusic: Boolean,
    val isMusicPlaying: Boolean,
    val confirmedCount: Int,
    val giftCount: Int,
    val latestMessage: String?,
    val isUrdu: Boolean,
)
