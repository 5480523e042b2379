package tech.brarerix.tekliname.feature.invitations

/** The guest's side of the wall shake game; [message] is the hint shown under the shake button. */
data class WallShakeUiState(
    val loading: Boolean = false,
    val enabled: Boolean = false,
    val shakeOpen: Boolean = false,
    val countdownRemaining: Int = 0,
    val message: String = "",
    val isSubmitting: Boolean = false,
    val joined: Boolean = false,
)
