/*
 * Draws a full-screen overlay for the current gift effect. It darkens the screen, flashes it
 * white, then plays a video, an image or a sparkle burst in a centred slot, with a caption pill
 * near the bottom. A single progress value from 0 to 1 drives the pop, ring and sparkle motion,
 * and GiftEffectKeyframes maps it to scale, opacity, offset, rotation and distance. State is keyed
 * on the payload id, so a new gift restarts both animations from the beginning.
 */
package tech.brarerix.tekliname.feature.invitations

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Full-screen overlay that plays the current gift effect, if there is one.
 */
@Composable
fun VirtualGiftEffectOverlay(
    state: VirtualGiftEffectUiState,
    modifier: Modifier = Modifier,
    onVideoFinished: () -> Unit = {},
) {
    // When there is no current gift, the composable emits nothing and starts no animation.
    val current = state.current ?: return

    val animationKey = current.id
    // Keying remember on the id makes a new gift get fresh state rather than the finished progress
    // of the last one.
    var progress by remember(animationKey) { mutableFloatStateOf(0f) }
    var flashAlpha by remember(animationKey) { mutableFloatStateOf(0.42f) }
    // Changing the id cancels this coroutine and starts a new one. Because animate suspends, the
    // 220 ms flash fade runs first, and progress stays at 0 until that fade ends.
    LaunchedEffect(animationKey) {
        // Both values are reset here as well, so a restarted effect always begins from its first
        // frame.
        progress = 0f
        flashAlpha = 0.42f
        animate(
            initialValue = 0.42f,
            targetValue = 0f,
            animationSpec = tween(durationMillis = 220),
        ) { value, _ -> flashAlpha = value }
        // Progress moves linearly over durationMs. A zero or negative duration is clamped to 1 ms,
        // so the effect jumps almost at once to its end pose instead of failing.
        animate(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = current.durationMs.toInt().coerceAtLeast(1),
                easing = LinearEasing,
            ),
        ) { value, _ -> progress = value }
    }

    BoxWithConstraints(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The slot takes 92% of the width, capped at 420 dp. For example, a 360 dp wide screen
        // gives 331.2 dp, and a 500 dp screen gives 460 dp, which is capped to 420.
        val width = minOf(maxWidth.value * 0.92f, 420f).dp
        // The slot height is 52% of the available height, capped at 360 dp. An 800 dp tall screen
        // gives 416 dp, which is capped to 360.
        val height = minOf(maxHeight.value * 0.52f, 360f).dp

        // Children of this Box are drawn in declaration order: vignette, white flash, effect slot,
        // and the caption on top.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Darken the stream and flash white briefly behind the gift.
            VignetteBackground()
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White.copy(alpha = flashAlpha)),
            )

            GiftEffectSlot(
                payload = current,
                width = width,
                height = height,
                progress = progress,
                onVideoFinished = onVideoFinished,
                modifier = Modifier.align(Alignment.Center),
            )

            Box(Modifier.align(Alignment.BottomCenter).padding(bottom = 64.dp)) {
                CaptionPill(current.caption)
            }
        }
    }
}

@Composable
private fun VignetteBackground() {
    // A flat 48% black layer dims everything, and the radial layer below darkens the edges
    // further.
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.48f)))
    // The radius of 420 is in pixels and the gradient is centred by default, so the dark edge
    // starts closer to the centre on denser screens.
    Box(
        Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    colors = listOf(
                        Color.Black.copy(alpha = 0.05f),
                        Color.Black.copy(alpha = 0.55f),
                    ),
                    radius = 420f,
                ),
            ),
    )
}

@Composable
private fun GiftEffectSlot(
    payload: VirtualGiftEffectPayload,
    width: Dp,
    height: Dp,
    progress: Float,
    onVideoFinished: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.size(width = width, height = height),
        contentAlignment = Alignment.Center,
    ) {
        // The VIDEO and IMAGE kinds both fall back to the burst body when effectUrl is null.
        when (payload.kind) {
            VirtualGiftEffectKind.VIDEO -> {
                val videoUrl = payload.effectUrl
                if (videoUrl != null) {
                    // The factory runs once per composition of this node, so the video path and
                    // listeners are fixed at creation. A new gift gets a new view only when the
                    // slot itself is recreated.
                    AndroidView(
                        factory = { context ->
                            FrameLayout(context).apply {
                                setBackgroundColor(android.graphics.Color.TRANSPARENT)
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                )
                                addView(
                                    VideoView(context).apply {
                                        setBackgroundColor(android.graphics.Color.TRANSPARENT)
                                        layoutParams = FrameLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            Gravity.CENTER,
                                        )
                                        setVideoPath(videoUrl)
                                        // This is the only place onVideoFinished is invoked, so
                                        // image and burst effects never report completion through
                                        // it.
                                        setOnCompletionListener { onVideoFinished() }
                                        // Playback waits for the prepared callback, so it starts
                                        // only once the source can be played.
                                        setOnPreparedListener { start() }
                                    },
                                )
                            }
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(12.dp))
                            .alpha(GiftEffectKeyframes.popOpacity(progress)),
                    )
                } else {
                    BurstEffectBody(
                        payload = payload,
                        width = width,
                        height = height,
                        progress = progress,
                    )
                }
            }

            VirtualGiftEffectKind.IMAGE -> {
                val imageUrl = payload.effectUrl
                if (imageUrl != null) {
                    // The rings are drawn first, so they sit behind the image in this Box.
                    BurstRings(width = width, height = height, progress = progress)
                    RemoteImage(
                        imageUrl,
                        modifier = Modifier
                            .size(minOf(width.value * 0.82f, 168f).dp)
                            .scale(GiftEffectKeyframes.popScale(progress))
                            .alpha(GiftEffectKeyframes.popOpacity(progress))
                            .offset(y = GiftEffectKeyframes.popOffsetY(progress)),
                        contentScale = ContentScale.Fit,
                        placeholderColor = Color.Transparent,
                    )
                } else {
                    BurstEffectBody(
                        payload = payload,
                        width = width,
                        height = height,
                        progress = progress,
                    )
                }
            }

            VirtualGiftEffectKind.BURST -> BurstEffectBody(
                payload = payload,
                width = width,
                height = height,
                progress = progress,
            )
        }
    }
}

@Composable
private fun BurstEffectBody(
    payload: VirtualGiftEffectPayload,
    width: Dp,
    height: Dp,
    progress: Float,
) {
    val language = LocalAppLanguage.current
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Rings, then sparkles, then the icon or emoji are stacked in this order, so the gift
        // graphic is drawn on top.
        BurstRings(width = width, height = height, progress = progress)
        SparkleBurst(progress = progress)
        // A null, empty or whitespace-only icon URL falls through to the gift emoji.
        if (!payload.iconUrl.isNullOrBlank()) {
            RemoteImage(
                payload.iconUrl,
                modifier = Modifier
                    .size(minOf(width.value * 0.45f, 168f).dp)
                    .scale(GiftEffectKeyframes.popScale(progress))
                    .alpha(GiftEffectKeyframes.popOpacity(progress))
                    .offset(y = GiftEffectKeyframes.popOffsetY(progress)),
                contentScale = ContentScale.Fit,
                placeholderColor = Color.Transparent,
            )
        } else {
            ThemedText(
                text = "🎁",
                modifier = Modifier
                    .scale(GiftEffectKeyframes.popScale(progress))
                    .alpha(GiftEffectKeyframes.popOpacity(progress))
                    .offset(y = GiftEffectKeyframes.popOffsetY(progress)),
                LocalAppLanguage.current,
                fontSize = minOf(width.value * 0.22f, 96f).sp,
            )
        }
    }
}

@Composable
private fun BurstRings(
    width: Dp,
    height: Dp,
    progress: Float,
) {
    // Using the larger side keeps the rings circular. A 331.2 by 360 dp slot gives a 360 dp outer
    // ring and a 331.2 dp inner ring.
    val side = maxOf(width, height)
    // Scale and alpha come before the clip, and the gradient fades to fully transparent, so the
    // ring reads as a soft glow without a hard rim.
    Box(
        Modifier
            .size(side)
            .scale(GiftEffectKeyframes.pulseAScale(progress))
            .alpha(GiftEffectKeyframes.pulseAOpacity(progress))
            .clip(CircleShape)
            .background(
                Brush.radialGradient(
                    listOf(
                        Color(0xFFFBBF24).copy(alpha = 0.82f),
                        Color(0xFFFBBF24).copy(alpha = 0f),
                    ),
                ),
            ),
    )
    // The second ring has its own scale, rotation and opacity curves, so the two pulses drift
    // apart in time.
    Box(
        Modifier
            .size(side * 0.92f)
            .scale(GiftEffectKeyframes.pulseBScale(progress))
            .rotate(GiftEffectKeyframes.pulseBRotation(progress))
            .alpha(GiftEffectKeyframes.pulseBOpacity(progress))
            .clip(CircleShape)
            .background(
                Brush.radialGradient(
                    listOf(
                        Color(0xFFF43F5E).copy(alpha = 0.62f),
                        Color(0xFFF43F5E).copy(alpha = 0f),
                    ),
                ),
            ),
    )
}

@Composable
private fun SparkleBurst(progress: Float) {
    val density = LocalDensity.current
    // The twelve sparkles sit at 30 degree steps. Index 0 points right, and index 3 points down
    // because y grows downward.
    repeat(12) { index ->
        val angle = (index / 12.0) * PI * 2.0
        // The distance is treated as pixels and converted to dp below, so the keyframe output is a
        // pixel radius from the centre.
        val distance = GiftEffectKeyframes.sparkleDistance(progress, index)
        val alpha = GiftEffectKeyframes.sparkleOpacity(progress, index)
        // Colours alternate between even and odd indices. Indices 0, 3, 6 and 9 get the larger 8
        // dp dot, and the rest get 5 dp.
        val color = if (index % 2 == 0) Color(0xFFFFD666) else Color(0xFFFF7388)
        val size = if (index % 3 == 0) 8.dp else 5.dp
        val xPx = with(density) { (cos(angle) * distance).toFloat().toDp() }
        val yPx = with(density) { (sin(angle) * distance).toFloat().toDp() }
        // Each dot is placed relative to the centre alignment of the parent Box, so the offsets
        // radiate from the middle of the slot.
        Box(
            Modifier
                .size(size)
                .offset(xPx, yPx)
                .alpha(alpha)
                .blur(0.5.dp)
                .clip(CircleShape)
                .background(color),
        )
    }
}

@Composable
private fun CaptionPill(
    text: String,
) {
    val language = LocalAppLanguage.current
    // The outer padding keeps a 24 dp margin from the screen edges. The background is drawn inside
    // that margin, and the inner padding spaces the text within the pill.
    ThemedText(
        text = text,
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .background(Color.Black.copy(alpha = 0.45f), RoundedCornerShape(999.dp))
            .padding(horizontal = 14.dp, vertical = 8.dp),
        LocalAppLanguage.current,
        color = Color.White.copy(alpha = 0.96f),
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
