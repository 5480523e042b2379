package tech.brarerix.tekliname.feature.invitations.session

/** Lets the live room session's controls reach the open live room (music toggle). */
object InvitationLiveRoomSessionBridge {
    @Volatile
    private var toggleMusic: (() -> Unit)? = null

    /** Toggles the open room's music; null while no room is open. */
    val onToggleMusic: (() -> Unit)?
        get() = toggleMusic

    fun setOnToggleMusic(callback: (() -> Unit)?) {
        toggleMusic = callback
    }
}
