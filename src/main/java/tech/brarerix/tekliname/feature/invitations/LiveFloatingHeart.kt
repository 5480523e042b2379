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

/** ARGB tints a live-like heart is drawn in, one picked at random per heart. */
internal val liveHeartTints = listOf(0xFFFF2E55, 0xFFFF6B8B, 0xFFFFA24C, 0xFFB36BFF, 0xFF4CC3FF)

/** Progress points where a floating heart stops growing, settles, holds and starts to shrink. */
internal val liveHeartScaleBreakpoints = listOf(0f, 0.14f, 0.24f, 0.78f)
