/*
 * Wraps the crop screen's reset action as a no-argument function, holding the image size and the
 * shared crop, fit-mode, offset and zoom state until it is called.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.models.EditorImageFitMode

internal class EditorImageCropScreenLambda3(
    private val originW: Float,
    private val originH: Float,
    private val cropWidthPx: MutableFloatState,
    private val cropHeightPx: MutableFloatState,
    private val activeFitMode: MutableState<EditorImageFitMode>,
    private val offsetX: MutableFloatState,
    private val offsetY: MutableFloatState,
    private val zoomPercent: MutableFloatState
) : Function0<Unit> {
  /**
   * Passes every captured value unchanged to EditorImageCropScreen3.invokeLambda.
   */
  override fun invoke() {
    EditorImageCropScreen3.invokeLambda(originW,
        originH, cropWidthPx, cropHeightPx, activeFitMode, offsetX,
        offsetY, zoomPercent)
  }
}
