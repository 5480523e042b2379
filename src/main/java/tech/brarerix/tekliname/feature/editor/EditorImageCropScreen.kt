/*
 * Lets the user crop a picked bitmap into a frame sized from the template container, with an
 * optional cutout step. The screen keeps every piece of transform state (fit mode, measured frame
 * size, image offset, zoom percent, working bitmap and cutout flags) in state holders. It hands
 * the same holders to the top bar and the content, which change them in place. Display size and
 * zoom range are worked out again on each recomposition from that state. The top-level helpers
 * write offset and zoom back into the same holders, and the zoom helper does nothing until the
 * frame has a measured, non-zero size.
 */
package tech.brarerix.tekliname.feature.editor

import android.graphics.Bitmap
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.EditorImageContainerSize
import tech.brarerix.tekliname.core.models.EditorImageFitMode

/**
 * Full-screen crop of a picked image to the template slot's shape: drag and pinch inside the
 * frame, fill or fit quickly, optionally cut the subject out. [onUsePhoto] gets the exported crop.
 */
@Composable
internal fun EditorImageCropScreen(
    bitmap: Bitmap,
    container: EditorImageContainerSize,
    language: AppLanguage,
    imageFitMode: EditorImageFitMode,
    suggestCutout: Boolean,
    onUsePhoto: (Bitmap) -> Unit,
    onCancel: () -> Unit,
) {
    val isUg = language == AppLanguage.UG
    val originW = bitmap.width.toFloat()
    val originH = bitmap.height.toFloat()
    // These holders are keyed on the source bitmap, so picking a different bitmap resets fit mode,
    // transform and cutout state. A change of container only changes the output size.
    val activeFitMode = remember(bitmap) { mutableStateOf(imageFitMode) }
    // The frame size stays 0 until the preview measures it. Helpers that need a real frame treat 0
    // as not laid out yet.
    val cropWidthPx = remember(bitmap) { mutableFloatStateOf(0f) }
    val cropHeightPx = remember(bitmap) { mutableFloatStateOf(0f) }
    val offsetX = remember(bitmap) { mutableFloatStateOf(0f) }
    val offsetY = remember(bitmap) { mutableFloatStateOf(0f) }
    // Zoom is a percentage, where 100 is the starting scale that initialCropState gives for the
    // current fit mode.
    val zoomPercent = remember(bitmap) { mutableFloatStateOf(100f) }
    val workingBitmap = remember(bitmap) { mutableStateOf(bitmap) }
    val isCutoutRunning = remember(bitmap) { mutableStateOf(false) }
    val cutoutError = remember(bitmap) { mutableStateOf<String?>(null) }
    val cutoutEnabled = remember(bitmap) { mutableStateOf(false) }
    val (outputW, outputH) = remember(container) { EditorImageProcessor.outputSize(container) }
    // The zoom range follows the fit mode that is active now, so switching between fill and fit
    // changes the allowed zoom bounds too.
    val zoomRange = EditorImageProcessor.zoomRange(activeFitMode.value)
    // A cut-out subject keeps its transparent background through export and upload.
    val preservesTransparency = cutoutEnabled.value
    // This is read by both the top bar, for export, and the preview, so both work from the same
    // on-screen image size.
    val (displayW, displayH) = EditorImageProcessor.displaySize(
        originW, originH, cropWidthPx.floatValue, cropHeightPx.floatValue, zoomPercent.floatValue, activeFitMode.value,
    )

    // Turning cutout on replaces the working image with the cut-out one; off restores the original.
    LaunchedEffect(cutoutEnabled.value) {
        if (!cutoutEnabled.value) {
            workingBitmap.value = bitmap
            return@LaunchedEffect
        }
        isCutoutRunning.value = true
        cutoutError.value = null
        try {
            // The cutout always starts from the original bitmap, not the current working one. The
            // block is run in this effect's coroutine scope.
            workingBitmap.value = EditorImageCropResultLambda(bitmap)(this)
        } catch (e: Exception) {
            // Turning the flag back off starts this effect again, and its first branch restores
            // the original bitmap. The error message is not cleared there, so it stays visible.
            cutoutEnabled.value = false
            cutoutError.value = e.message
        } finally {
            // This runs on both success and failure, so the running indicator never stays stuck
            // on.
            isCutoutRunning.value = false
        }
    }

    // The content slot takes the lambda returned by EditorImageCropScreenContent rather than an
    // inline block.
    Scaffold(
        topBar = {
            EditorImageCropTopBarContent(
                isUg = isUg,
                language = language,
                onCancel = onCancel,
                isCutoutRunning = isCutoutRunning,
                workingBitmap = workingBitmap,
                originW = originW,
                originH = originH,
                displayW = displayW,
                displayH = displayH,
                outputW = outputW,
                outputH = outputH,
                preservesTransparency = preservesTransparency,
                onConfirm = onUsePhoto,
                cropWidthPx = cropWidthPx,
                cropHeightPx = cropHeightPx,
                offsetX = offsetX,
                offsetY = offsetY,
            )
        },
        content = EditorImageCropScreenContent(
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
            isCutoutRunning = isCutoutRunning,
            isUg = isUg,
            cutoutError = cutoutError,
            suggestCutout = suggestCutout,
            cutoutEnabled = cutoutEnabled,
        ),
    )
}

@Composable
internal fun BoxWithConstraintsScope.EditorImageCropPreview(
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
) {
    // This builds the box content and calls it with this BoxWithConstraintsScope as receiver, so
    // the content can read the available constraints.
    EditorImageCropBoxContent(
        container, originW, originH, activeFitMode, zoomRange, preservesTransparency, displayW, displayH,
        cropWidthPx, cropHeightPx, offsetX, offsetY, zoomPercent, workingBitmap, isCutoutRunning,
    )(this)
}

/** Puts the image back at its starting place for the frame: centred, zoom 100 %. */
internal fun resetTransform(
    originW: Float,
    originH: Float,
    activeFitMode: MutableState<EditorImageFitMode>,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    zoomPercent: MutableFloatState,
    cropWidth: Float,
    cropHeight: Float,
) {
    // Offset and zoom are computed from the current fit mode, so callers that change the mode must
    // do so before calling this.
    val (x, y, zoom) = EditorImageProcessor.initialCropState(originW, originH, cropWidth, cropHeight, activeFitMode.value)
    offsetX.floatValue = x
    offsetY.floatValue = y
    zoomPercent.floatValue = zoom
}

/** Zooms to [newPercent] (kept in [zoomRange]) around the frame's centre, then clamps the offset. */
internal fun applyZoomCenterPreserving(
    originW: Float,
    originH: Float,
    zoomRange: ClosedFloatingPointRange<Float>,
    cropWidthPx: MutableFloatState,
    cropHeightPx: MutableFloatState,
    zoomPercent: MutableFloatState,
    activeFitMode: MutableState<EditorImageFitMode>,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    newPercent: Float,
) {
    val cropW = cropWidthPx.floatValue
    val cropH = cropHeightPx.floatValue
    // An unmeasured frame would make the centre fraction below divide by zero, so zoom requests
    // are ignored until layout.
    if (cropW <= 0f || cropH <= 0f) return
    val percent = newPercent.coerceIn(zoomRange)
    val (oldW, oldH) = EditorImageProcessor.displaySize(originW, originH, cropW, cropH, zoomPercent.floatValue, activeFitMode.value)
    val (newW, newH) = EditorImageProcessor.displaySize(originW, originH, cropW, cropH, percent, activeFitMode.value)
    // The image point under the frame's centre stays there.
    val centerX = (cropW / 2f - offsetX.floatValue) / oldW
    val centerY = (cropH / 2f - offsetY.floatValue) / oldH
    // Clamping uses the new size and fit mode, so the image cannot drift out of the bounds those
    // allow.
    val (x, y) = EditorImageProcessor.clampOffset(
        newW, newH, cropW / 2f - centerX * newW, cropH / 2f - centerY * newH, cropW, cropH, activeFitMode.value,
    )
    // State is written only after both sizes are computed, so the old size is still based on the
    // previous zoom.
    zoomPercent.floatValue = percent
    offsetX.floatValue = x
    offsetY.floatValue = y
}

/** Fill (AUTO_CROP) or fit (AUTO_EXPAND) the frame at once. */
internal fun applyQuickAdapt(
    originW: Float,
    originH: Float,
    cropWidthPx: MutableFloatState,
    cropHeightPx: MutableFloatState,
    activeFitMode: MutableState<EditorImageFitMode>,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    zoomPercent: MutableFloatState,
    strategy: EditorImageAdaptStrategy,
) {
    // MANUAL_CROP also ends up in COVER, the same as AUTO_CROP.
    activeFitMode.value = when (strategy) {
        EditorImageAdaptStrategy.AUTO_EXPAND -> EditorImageFitMode.CONTAIN
        EditorImageAdaptStrategy.AUTO_CROP, EditorImageAdaptStrategy.MANUAL_CROP -> EditorImageFitMode.COVER
    }
    // This runs after the mode is assigned, so initialCropState sees the new fit mode.
    resetTransform(originW, originH, activeFitMode, offsetX, offsetY, zoomPercent, cropWidthPx.floatValue, cropHeightPx.floatValue)
}

/** The grey-and-white squares behind a transparent image. */
internal fun DrawScope.drawCheckerboard(left: Float, top: Float, width: Float, height: Float, cell: Float = 16f) {
    // A white base is painted first, and only the grey cells are drawn on top of it.
    drawRect(Color.White, Offset(left, top), Size(width, height))
    var row = 0
    var y = top
    while (y < top + height) {
        // Odd rows start one cell in, which staggers the squares. With cell 16, row 0 draws grey
        // at left, left+32 and so on, and row 1 at left+16, left+48 and so on.
        var x = left + if (row % 2 == 0) 0f else cell
        while (x < left + width) {
            // Cells are clipped to the right and bottom edges, so a partial last cell never draws
            // past the area.
            drawRect(Color(0xFFD9D9D9), Offset(x, y), Size(minOf(cell, left + width - x), minOf(cell, top + height - y)))
            x += cell * 2
        }
        y += cell
        row++
    }
}

@Composable
internal fun CutoutChip(enabled: Boolean, isUg: Boolean, isRunning: Boolean, onClick: () -> Unit) {
    // The chip is disabled while a cutout runs, so it cannot be toggled in the middle of one.
    FilterChip(
        selected = enabled,
        onClick = onClick,
        enabled = !isRunning,
        label = { Text(if (isUg) "ئارقا كۆرۈنۈشنى ئېلىۋېتىش" else "智能抠图") },
    )
}

@Composable
internal fun FitModeChip(
    label: String,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    FilterChip(selected = selected, onClick = onClick, enabled = enabled, label = { Text(label) }, modifier = modifier)
}

/**
 * Background removal needs an on-device segmentation model, which this build does not ship, so
 * the cutout chip stays hidden.
 */
internal object EditorImageCutout {
    fun isSupported(): Boolean = false

    suspend fun removeBackground(source: Bitmap): Bitmap = throw IllegalStateException("cutout_unsupported")
}
