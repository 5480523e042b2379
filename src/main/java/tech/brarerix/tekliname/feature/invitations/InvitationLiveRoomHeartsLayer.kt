/*
 * Draws one animated heart for each entry in the state's liveLikeHearts, each rising and drifting
 * inside the enclosing constrained box. Each bubble runs its own Animatable from 0 to 1 over the
 * heart's duration. Position, scale, fade and spin are all derived from that single progress value
 * t. The heart's fractions are relative to the width and height of the BoxWithConstraints
 * receiver.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

@Composable
internal fun BoxWithConstraintsScope.InvitationLiveRoomHeartsLayer(state: InvitationLiveRoomUiState) {
    for (heart in state.liveLikeHearts) {
        LiveFloatingHeartBubble(heart, maxWidth, maxHeight, remember { {} })
    }
}

@Composable
private fun LiveFloatingHeartBubble(
    heart: LiveFloatingHeart,
    maxWidth: androidx.compose.ui.unit.Dp,
    maxHeight: androidx.compose.ui.unit.Dp,
    onDone: () -> Unit,
) {
    val liked = heart.useEmoji
    val start = heart.xFraction
    // Drift divided by the width's numeric value becomes a fraction; xFraction 0.5, drift 40 and
    // width 400dp give an end of 0.6.
    val end = heart.xFraction + heart.driftXPx / maxWidth.value
    // Lift as a fraction of height: liftDp 200 in an 800dp layer raises the heart by a quarter of
    // the height by t = 1.
    val liftRatio = heart.liftDp / maxHeight.value
    val durationMs = heart.durationMs
    val flipDegrees = heart.rotationDeg
    val scaleRange = liveHeartScaleBreakpoints

    // Keyed on the heart id so a different heart at this position starts again from 0.
    val progress = remember(heart.id) { Animatable(0f) }

    LaunchedEffect(heart.id) {
        progress.animateTo(
            targetValue = 1f,
            animationSpec =
                tween(
                    durationMillis = durationMs.toInt(),
                    easing = LinearOutSlowInEasing,
                ),
        )
        onDone()
    }

    val t = progress.value
    val x = maxWidth * (start + (end - start) * t)
    val y = maxHeight * (heart.yFraction - liftRatio * t)

    val scale =
        when {
            // The four breakpoints split t into phases: grow from 0.5 to 1.1, settle to 1.0, hold
            // at 1.0, then shrink to 0.75 at t = 1. The 0.001 floor keeps a zero-width phase from
            // dividing by zero.
            t < scaleRange[1] -> {
                val p = (t - scaleRange[0]) / (scaleRange[1] - scaleRange[0]).coerceAtLeast(0.001f)
                0.5f + 0.6f * p
            }
            t < scaleRange[2] -> {
                val p = (t - scaleRange[1]) / (scaleRange[2] - scaleRange[1]).coerceAtLeast(0.001f)
                1.1f - 0.1f * p
            }
            t < scaleRange[3] -> 1f
            else -> {
                val p = (t - scaleRange[3]) / (1f - scaleRange[3]).coerceAtLeast(0.001f)
                1f - 0.25f * p
            }
        }

    // Fades in over the first 6% and out over the last 12%; t = 0.03 gives 0.5, and t = 0.94 gives
    // 1 - 0.06 / 0.12 = 0.5.
    val alpha =
        if (t < 0.06f) {
            t / 0.06f
        } else if (t < 0.88f) {
            1f
        } else {
            (1f - (t - 0.88f) / 0.12f).coerceAtLeast(0f)
        }

    Box(
        modifier =
            Modifier
                .offset(x = x - 20.dp, y = y)
                .size(40.dp)
                .graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                    alpha = alpha,
                    rotationZ = flipDegrees * t * 2f,
                ),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = if (liked) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
            contentDescription = null,
            tint = if (liked) Color(0xFFFF4466) else Color.White,
            modifier = Modifier.size(30.dp),
        )
    }
}
