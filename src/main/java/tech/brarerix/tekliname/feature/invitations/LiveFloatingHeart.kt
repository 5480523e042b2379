package tech.brarerix.tekliname.feature.invitations

/**
 * The tint is a Long because the literal 0xFFFF2E55 exceeds Int's range.
 */
data class LiveFloatingHeart(
    val id: Int,
    val xFraction: Float,
    val yFraction: Float,
    val sizeSp: Float = 28f,
    val liftDp: Float = 170f,
    val driftXPx: Float = 0f,
    val rotationDeg: Float = 0f,
    val swayPx: Float = 14f,
    val durationMs: Int = 2100,
    val delayMs: Int = 0,
    val tintArgb: Long = 0xFFFF2E55,
    val useEmoji: Boolean = false,
)
