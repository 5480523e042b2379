/*
 * Bundles the crop screen's captured sizes and Compose states into a Function0 object, so that
 * invoking it later forwards them all to EditorImageCropScreen3.invokeLambda.
 */
package tech.brarerix.tekliname.feature.editor

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * Deferred call into the crop screen's content lambda with its captured values.
 */
class EditorImageCropScreenLambda(
    private val originW: Float,
    private val originH: Float,
    private val cropWidthPx: MutableFloatState,
    private val cropHeightPx: MutableFloatState,
    val workingBitmap: MutableState<Bitmap>,
    val offsetX: MutableFloatState,
    val offsetY: MutableFloatState,
    val cropState: MutableFloatState,
) : Function0<Any> {
    /**
     * The states are passed by reference, so the call sees their values at invoke time, not at
     * construction.
     */
    override fun invoke(): Any = EditorImageCropScreen3.invokeLambda(originW, originH, cropWidthPx, cropHeightPx, workingBitmap, offsetX, offsetY, cropState)
}
