package tech.brarerix.tekliname.feature.invitations

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal object GiftEffectKeyframes {
    // Pop: fades in until 0.18, holds until 0.72, then fades out
    fun popOpacity(t: Float): Float = when {
        // t is progress from 0 to 1; for example, t = 0.86 gives opacity 0.5.
        t <= 0.18f -> t / 0.18f
        t <= 0.72f -> 1f
        else -> (1f - (t - 0.72f) / 0.28f).coerceAtLeast(0f)
    }

    fun popOffsetY(t: Float): Dp = when {
        // Rises from 24dp below to rest at 0.18, then drifts up to -8dp at t = 1.
        t <= 0.18f -> (24f * (1f - t / 0.18f)).dp
        t <= 0.72f -> 0.dp
        else -> (-8f * ((t - 0.72f) / 0.28f)).dp
    }

    fun popScale(t: Float): Float = when {
        // Grows from 0.2 and overshoots to 1.08 at 0.18, settles to 1.0 at 0.72, then shrinks to
        // 0.92 at t = 1.
        t <= 0.18f -> 0.2f + (1.08f - 0.2f) * (t / 0.18f)
        t <= 0.72f -> 1.08f - (1.08f - 1.0f) * ((t - 0.18f) / 0.54f)
        else -> 1.0f - 0.08f * ((t - 0.72f) / 0.28f)
    }

    // Pulse A: fades in until 0.14, then fades out
    fun pulseAOpacity(t: Float): Float = when {
        t <= 0.14f -> t / 0.14f
        else -> (1f - (t - 0.14f) / 0.86f).coerceAtLeast(0f)
    }

    fun pulseAScale(t: Float): Float = 0.15f + 1.4f * t

    // Pulse B: fades in to 0.92 until 0.16, then fades out
    fun pulseBOpacity(t: Float): Float = when {
        t <= 0.16f -> 0.92f * (t / 0.16f)
        else -> (0.92f - 0.92f * ((t - 0.16f) / 0.84f)).coerceAtLeast(0f)
    }

    fun pulseBScale(t: Float): Float = 0.28f + 1.07f * t

    fun pulseBRotation(t: Float): Float = 18f - 26f * t

    // Each sparkle starts index * 0.025 later than the previous one
    fun sparkleOpacity(t: Float, index: Int): Float {
        // Index 4 starts at 0.1 and is fully faded at 0.45.
        val start = index * 0.025f
        val fade = ((t - start) / 0.35f).coerceIn(0f, 1f)
        return 0.9f * (1f - fade)
    }

    fun sparkleDistance(t: Float, index: Int): Float {
        val start = index * 0.025f
        val progress = ((t - start) / 0.45f).coerceIn(0f, 1f)
        // Moves outward from 40 to 130.
        return 40f + 90f * progress
    }
}
