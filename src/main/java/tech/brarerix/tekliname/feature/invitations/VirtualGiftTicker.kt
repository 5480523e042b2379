/*
 * Shows gift-event messages as pills that slide horizontally across stacked lanes, each slide
 * lasting 7.2 seconds. The lanes composable stacks one slide item per entry. Each item snaps just
 * off one edge, slides linearly past the other, and after the same 7.2 seconds reports its lane
 * number through onLaneFinished. isRtl reverses the direction of travel.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun VirtualGiftTickerLanes(
    lanes: List<VirtualGiftTickerLaneItem>,
    language: AppLanguage,
    isRtl: Boolean,
    onLaneFinished: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each lane row is 28 dp tall and lanes sit 32 dp apart, so lanes 0, 1 and 2 end at 28, 60 and
    // 92 dp, within this 96 dp height.
    Box(modifier.fillMaxWidth().height(96.dp)) {
        lanes.forEach { item ->
            key(item) {
                VirtualGiftTickerSlideItem(
                    text = item.event.tickerText(language),
                    lane = item.lane,
                    isRtl = isRtl,
                    onFinished = { onLaneFinished(item.lane) },
                )
            }
        }
    }
}

@Composable
private fun VirtualGiftTickerSlideItem(
    text: String,
    lane: Int,
    isRtl: Boolean,
    onFinished: () -> Unit,
) {
    val language = LocalAppLanguage.current
    val density = LocalDensity.current
    // Because it is keyed on text and lane, a new message gets a new Animatable.
    val animatable = remember(text, lane) { Animatable(0f) }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(28.dp)
            .offset(y = (lane * 32).dp),
    ) {
        val containerPx = constraints.maxWidth.toFloat()
        // With a 400 px container and left-to-right layout, the pill starts at 400 and ends at
        // -800, travelling 1200 px. With isRtl it runs from -400 to 800.
        val startX = if (isRtl) -containerPx else containerPx
        val endX = if (isRtl) containerPx * 2f else -containerPx * 2f

        LaunchedEffect(text, lane, containerPx) {
            // Before measurement the width can be zero; containerPx is an effect key, so the
            // effect reruns once a real width arrives.
            if (containerPx <= 0f) return@LaunchedEffect
            animatable.snapTo(startX)
            // The animation runs in a child coroutine so the delay below counts time alongside it.
            // If the effect is cancelled, onFinished is never called.
            launch {
                animatable.animateTo(
                    targetValue = endX,
                    animationSpec = tween(durationMillis = 7_200, easing = LinearEasing),
                )
            }
            // The lane is released once the slide duration has elapsed.
            delay(7_200)
            onFinished()
        }

        ThemedText(
            text = text,
            modifier = Modifier
                .offset { IntOffset(animatable.value.roundToInt(), 0) }
                .background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(16.dp))
                .padding(horizontal = 14.dp, vertical = 6.dp),
            language = language,
            color = Color.White.copy(alpha = 0.96f),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
