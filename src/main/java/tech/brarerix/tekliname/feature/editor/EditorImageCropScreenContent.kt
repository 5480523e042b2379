/*
 * Builds the crop screen body as a composable lambda that takes padding: a black column whose
 * upper area holds the crop preview and whose lower panel holds cutout controls, a zoom slider,
 * two fit-mode chips and a hint line. All crop geometry lives in state holders owned by the caller
 * and passed in unchanged, so the preview and the controls read and write the same crop size,
 * offsets, zoom percent, fit mode and working bitmap. Slider moves go through
 * applyZoomCenterPreserving and chip taps go through applyQuickAdapt, and both paths are blocked
 * while isCutoutRunning is true. The isUg flag picks between two fixed label sets.
 */
package tech.brarerix.tekliname.feature.editor

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.ranges.ClosedFloatingPointRange
import tech.brarerix.tekliname.core.models.EditorImageContainerSize
import tech.brarerix.tekliname.core.models.EditorImageFitMode

/**
 * Returns the content instead of emitting it, so the caller decides where the padding comes from.
 * Here, container, displayW, displayH and preservesTransparency are only forwarded to the preview,
 * and cutoutEnabled is only flipped by the chip.
 */
@Composable
internal fun EditorImageCropScreenContent(
    container: EditorImageContainerSize,
    originW: Float,
    originH: Float,
    activeFitMode: MutableState<EditorImageFitMode>,
    zoomRange: ClosedFloatingPointRange<Float>,
    preservesTransparency: Boolean,
    displayW: Float,
    displayH: Float,
    cropWidthPx: MutableFloatState,
    cropHeightPx: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    zoomPercent: MutableFloatState,
    workingBitmap: MutableState<Bitmap>,
    isCutoutRunning: MutableState<Boolean>,
    isUg: Boolean,
    cutoutError: MutableState<String?>,
    suggestCutout: Boolean,
    cutoutEnabled: MutableState<Boolean>,
): @Composable (PaddingValues) -> Unit = { padding ->
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .background(Color.Black),
    ) {
        // weight(1f) gives the preview all the height the control panel below leaves over, so
        // extra controls shrink the preview instead of pushing the panel off screen.
        BoxWithConstraints(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(Color.Black),
            contentAlignment = Alignment.Center,
        ) {
            // Receives the same state holders as the controls, so gestures in the preview and
            // slider or chip changes in the panel act on one set of values.
            EditorImageCropPreview(
                container = container,
                originW = originW,
                originH = originH,
                activeFitMode = activeFitMode,
                zoomRange = zoomRange,
                preservesTransparency = preservesTransparency,
                displayW = displayW,
                displayH = displayH,
                cropWidthPx = cropWidthPx,
                cropHeightPx = cropHeightPx,
                offsetX = offsetX,
                offsetY = offsetY,
                zoomPercent = zoomPercent,
                workingBitmap = workingBitmap,
                isCutoutRunning = isCutoutRunning
            )
        }
        // Nearly opaque black sets the panel apart as its own strip. The 12 dp spacing only falls
        // between children that are actually emitted, so a hidden error or cutout row leaves no
        // gap.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black.copy(alpha = 0.96f))
                .padding(horizontal = 20.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A message shows only when it is non-null and contains non-whitespace text; null,
            // empty or blank values produce no row at all.
            cutoutError.value?.takeIf { it.isNotBlank() }?.let { message ->
                Text(
                    text = message,
                    color = Color(0xFFFFB74D),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // When this check returns false the whole row is skipped, so neither the chip nor the
            // suggestion appears.
            if (EditorImageCutout.isSupported()) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // A tap only toggles cutoutEnabled. The chip receives isCutoutRunning for
                    // display, but its click is not gated on it here.
                    CutoutChip(
                        enabled = cutoutEnabled.value,
                        isUg = isUg,
                        isRunning = isCutoutRunning.value,
                        onClick = { cutoutEnabled.value = !cutoutEnabled.value },
                    )
                    // The suggestion shows only while suggestCutout is true and cutout is off, so
                    // it disappears as soon as the chip is switched on.
                    if (suggestCutout && !cutoutEnabled.value) {
                        Text(
                            text = if (isUg) "بۇ ئورۇن ئۈچۈن تەۋسىيە" else "此槽位建议开启",
                            color = Color.White.copy(alpha = 0.45f),
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
            // Besides enabled being false, the change handler returns early while a cutout runs,
            // so no crop state changes during it. The slider uses the same zoomRange given to the
            // preview and the zoom helper, so the thumb and the applied zoom share one scale.
            Slider(
                value = zoomPercent.value,
                onValueChange = { value ->
                    if (isCutoutRunning.value) return@Slider
                    applyZoomCenterPreserving(
                        originW = originW,
                        originH = originH,
                        zoomRange = zoomRange,
                        cropWidthPx = cropWidthPx,
                        cropHeightPx = cropHeightPx,
                        zoomPercent = zoomPercent,
                        activeFitMode = activeFitMode,
                        offsetX = offsetX,
                        offsetY = offsetY,
                        newPercent = value,
                    )
                },
                enabled = !isCutoutRunning.value,
                valueRange = zoomRange,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each chip is selected by comparing activeFitMode with its own mode, so at most
                // one of the two shows as selected. Both stay disabled during a cutout and while
                // cropWidthPx is still 0f, for example before any crop width has been set.
                FitModeChip(
                    label = if (isUg) "تولۇق" else "铺满",
                    selected = activeFitMode.value == EditorImageFitMode.COVER,
                    enabled = !isCutoutRunning.value && cropWidthPx.floatValue > 0f,
                    onClick = {
                        applyQuickAdapt(
                            originW,
                            originH,
                            cropWidthPx,
                            cropHeightPx,
                            activeFitMode,
                            offsetX,
                            offsetY,
                            zoomPercent,
                            EditorImageAdaptStrategy.AUTO_CROP,
                        )
                    },
                    modifier = Modifier.weight(1f),
                )
                // Mirrors the first chip but passes AUTO_EXPAND and is selected for CONTAIN.
                // weight(1f) on both chips splits the row width evenly.
                FitModeChip(
                    label = if (isUg) "تولۇق كۆرۈنۈش" else "完整",
                    selected = activeFitMode.value == EditorImageFitMode.CONTAIN,
                    enabled = !isCutoutRunning.value && cropWidthPx.floatValue > 0f,
                    onClick = {
                        applyQuickAdapt(
                            originW,
                            originH,
                            cropWidthPx,
                            cropHeightPx,
                            activeFitMode,
                            offsetX,
                            offsetY,
                            zoomPercent,
                            EditorImageAdaptStrategy.AUTO_EXPAND,
                        )
                    },
                    modifier = Modifier.weight(1f),
                )
            }
            // A fixed hint line, dimmed to the same 45% white as the suggestion text, whose
            // wording follows isUg.
            Text(
                text = if (isUg) "سۆرەپ يۆتكەڭ · قىسىپ چوڭايتىڭ" else "拖动移动 · 双指缩放",
                modifier = Modifier.fillMaxWidth(),
                color = Color.White.copy(alpha = 0.45f),
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
