/*
 * Draws the editor's interactive crop viewport and turns pan and pinch gestures into updates of
 * shared zoom and offset state. The class holds state handles passed in by its caller. Its invoke
 * reads them during composition, places a crop frame centered in the box constraints and redraws
 * the working bitmap inside that frame at the current offsets. Gesture handling and the first-time
 * setup both use EditorImageProcessor and the helpers resetTransform and applyZoomCenterPreserving
 * for the size, clamp and zoom math.
 */
package tech.brarerix.tekliname.feature.editor

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlin.ranges.ClosedFloatingPointRange
import tech.brarerix.tekliname.core.models.EditorImageContainerSize
import tech.brarerix.tekliname.core.models.EditorImageFitMode

internal class EditorImageCropBoxContent(
    private val container: EditorImageContainerSize,
    private val originW: Float,
    private val originH: Float,
    private val activeFitMode: MutableState<EditorImageFitMode>,
    private val zoomRange: ClosedFloatingPointRange<Float>,
    private val preservesTransparency: Boolean,
    private val displayW: Float,
    private val displayH: Float,
    private val cropWidthPx: MutableFloatState,
    private val cropHeightPx: MutableFloatState,
    private val offsetX: MutableFloatState,
    private val offsetY: MutableFloatState,
    private val zoomPercent: MutableFloatState,
    private val workingBitmap: MutableState<Bitmap>,
    private val isCutoutRunning: MutableState<Boolean>
) {
  @Composable
  operator fun invoke(
    boxScope: BoxWithConstraintsScope,
  ) {
    // Viewport size comes from the enclosing BoxWithConstraints in pixels, so the frame is
    // recomputed whenever the box is measured again.
    val viewportW = boxScope.constraints.maxWidth.toFloat()
    val viewportH = boxScope.constraints.maxHeight.toFloat()
    val (frameW, frameH) = EditorImageProcessor.cropFrameSize(
        viewportW, viewportH, container
    )
    // A crop width of 0 marks the crop size as not yet set. The positive-frame check means a
    // zero-sized first measurement leaves it unset for a later composition, and after the first
    // setup the block never runs again.
    if (cropWidthPx.floatValue == 0f && frameW > 0 && frameH > 0) {
      cropWidthPx.floatValue = frameW
      cropHeightPx.floatValue = frameH
      resetTransform(originW, originH, activeFitMode, offsetX, offsetY,
          zoomPercent, cropWidthPx.floatValue, cropHeightPx.floatValue)
    }
    // Converting the bitmap is keyed on the bitmap itself, so a new working bitmap (for example
    // after a cutout) produces a fresh ImageBitmap and recompositions reuse the old one.
    val workingImage = remember(workingBitmap.value) {
          workingBitmap.value.asImageBitmap()
        }
    // The frame is centered, so a 1080x1920 viewport with a 1000x1000 frame gives frameLeft 40 and
    // frameTop 460.
    val frameLeft = (viewportW - frameW) / 2f
    val frameTop = (viewportH - frameH) / 2f
    // The pointerInput keys restart gesture detection when the crop size, fit mode or cutout flag
    // changes, so the handler never works with stale values.
    Canvas(modifier = Modifier.fillMaxSize().pointerInput(cropWidthPx.floatValue,
        cropHeightPx.floatValue, activeFitMode.value,
        isCutoutRunning.value) {
          // Returning here stops gesture detection while a cutout runs. Because the flag is a key,
          // detection starts again once it turns false.
          if (isCutoutRunning.value) return@pointerInput
          detectTransformGestures(panZoomLock = false) invoke@{ _, panV, pinch, _ ->
            if (pinch != 1f) {
              // The new zoom is the current zoom multiplied by the pinch factor, so zoom 100 with
              // pinch 1.1 requests 110. The zoom range is passed along with it.
              applyZoomCenterPreserving(originW, originH, zoomRange, cropWidthPx,
                  cropHeightPx, zoomPercent, activeFitMode, offsetX, offsetY,
                  zoomPercent.floatValue * pinch)
            }
            if (panV == Offset.Zero) return@invoke
            // Display size is recomputed after any zoom in the same event, so the clamp uses the
            // current zoom.
            val (displayWidth, displayHeight) = EditorImageProcessor.displaySize(
                originW, originH, cropWidthPx.floatValue,
                cropHeightPx.floatValue, zoomPercent.floatValue,
                activeFitMode.value
            )
            // The proposed offset is the current offset plus this event's pan, and it is clamped
            // before being stored.
            val (clampX, clampY) = EditorImageProcessor.clampOffset(
                displayWidth, displayHeight, offsetX.floatValue + panV.x,
                offsetY.floatValue + panV.y, cropWidthPx.floatValue,
                cropHeightPx.floatValue, activeFitMode.value
            )
            offsetX.floatValue = clampX
            offsetY.floatValue = clampY
          }
        }) {
      val left = frameLeft
      val top = frameTop
      val right = frameLeft + frameW
      val bottom = frameTop + frameH
      clipRect(left, top, right, bottom) {
        if (preservesTransparency) {
          drawCheckerboard(left, top, frameW, frameH)
        } else {
          drawRect(color = Color(0xFF141414), topLeft = Offset(left, top),
              size = Size(frameW, frameH))
        }
        // Offsets are relative to the frame's top-left, so the image origin is shifted by left and
        // top. The destination size is kept at least 1 px in each dimension.
        drawImage(image = workingImage,
            dstOffset = IntOffset((offsetX.floatValue + left).roundToInt(),
                (offsetY.floatValue + top).roundToInt()),
            dstSize = IntSize(displayW.roundToInt().coerceAtLeast(1),
                displayH.roundToInt().coerceAtLeast(1)))
      }
      // Dim everything outside the crop frame.
      val frameCutout = Path().apply {
        addRect(Rect(Offset(left, top), Size(frameW, frameH)))
      }
      // Difference clipping paints only the area outside the frame rectangle.
      clipPath(frameCutout, clipOp = ClipOp.Difference) {
        drawRect(color = Color.Black.copy(alpha = 0.58f))
      }
      drawRect(color = Color.White.copy(alpha = 0.95f),
          topLeft = Offset(left, top), size = Size(frameW, frameH),
          style = Stroke(width = 1.5.dp.toPx()))
    }
    // The spinner is drawn over the canvas at the box center for as long as a cutout runs.
    if (isCutoutRunning.value) {
      CircularProgressIndicator(modifier = with(boxScope) { Modifier.align(Alignment.Center) },
          color = Color.White)
    }
  }
}
