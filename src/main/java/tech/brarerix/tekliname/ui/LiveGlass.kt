/*
 * Renders a frosted-glass panel in Compose: a BlurView hosted through AndroidView blurs a
 * BlurTarget behind the panel's content, or a translucent black box stands in when no target
 * exists. The chosen LiveGlassOverlay supplies the black tint alpha and the white border alpha.
 * buildBlurBackground supplies the transparent drawable whose outline masks the blur to the
 * panel's shape. A pink color constant is also exposed.
 */
package tech.brarerix.tekliname.ui

import android.graphics.drawable.GradientDrawable
import android.view.ViewOutlineProvider
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import eightbitlab.com.blurview.BlurTarget
import eightbitlab.com.blurview.BlurView

val LiveDouyinGiftPink = Color(0xFFFE2C55)

/**
 * Blurs the content of [target] behind the surface. The BlurView gets a
 * transparent background in the surface's shape and clips to its outline,
 * giving an oval or rounded mask. Without a target, a translucent black
 * fill is drawn instead.
 */
@Composable
fun LiveGlassSurface(
    target: BlurTarget?,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(999.dp),
    overlay: LiveGlassOverlay = LiveGlassOverlay.ToolbarInput,
    cornerRadius: Dp = 999.dp,
    content: @Composable BoxScope.() -> Unit,
) {
    // Density is read here because cornerRadius must be converted to pixels for the
    // GradientDrawable.
    val density = LocalDensity.current
    val overlayColor = Color.Black.copy(alpha = overlay.alpha).toArgb()
    val borderColor = Color.White.copy(alpha = overlay.borderAlpha)

    // This drawable is used only by the factory on first creation; update builds a fresh one on
    // each recomposition.
    val blurBackground = buildBlurBackground(shape, cornerRadius, density)

    Box(
        modifier = modifier
            .clip(shape)
            .then(
                if (overlay.borderAlpha > 0f) {
                    // The 0.5dp border is drawn only when the preset's borderAlpha is above zero.
                    Modifier.border(0.5.dp, borderColor, shape)
                } else {
                    Modifier
                },
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        if (target != null) {
            AndroidView(
                modifier = Modifier.matchParentSize(),
                factory = { ctx ->
                    BlurView(ctx).apply {
                        // Auto-update keeps re-blurring as the target's content changes, with a
                        // fixed 16f radius and the tint from the overlay.
                        setupWith(target)
                            .setBlurAutoUpdate(true)
                            .setBlurRadius(16f)
                            .setOverlayColor(overlayColor)
                        // The transparent background paints nothing; it serves only as the outline
                        // source, so ViewOutlineProvider.BACKGROUND plus clipToOutline crops the
                        // blur to an oval or rounded rectangle.
                        background = blurBackground
                        clipToOutline = true
                        outlineProvider = ViewOutlineProvider.BACKGROUND
                    }
                },
                update = { blur ->
                    blur.setBlurRadius(16f)
                    blur.setOverlayColor(overlayColor)
                    blur.background = buildBlurBackground(shape, cornerRadius, density)
                },
            )
        } else {
            Box(
                Modifier
                    .matchParentSize()
                    .background(Color.Black.copy(alpha = overlay.alpha)),
            )
        }
        // Content is emitted after the blur or fill layer, so it draws on top of it.
        content()
    }
}

private fun buildBlurBackground(shape: Shape, cornerRadius: Dp, density: Density): GradientDrawable {
    return GradientDrawable().apply {
        // Only an exact CircleShape match gives an oval, and every other shape uses cornerRadius,
        // so the two parameters must agree: for example, 999.dp at density 2 becomes a 1998px
        // corner radius.
        if (shape == CircleShape) {
            setShape(GradientDrawable.OVAL)
        } else {
            setCornerRadius(with(density) { cornerRadius.toPx() })
        }
        setColor(Color.Transparent.toArgb())
    }
}
