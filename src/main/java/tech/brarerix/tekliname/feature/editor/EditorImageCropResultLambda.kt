package tech.brarerix.tekliname.feature.editor

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

/**
 * Runs background removal on the original bitmap for the crop screen's cutout step.
 */
internal class EditorImageCropResultLambda(
    private val originalBitmap: Bitmap,
) {
    /**
     * Each call cuts out the bitmap captured at construction, so repeated runs start from the same
     * source.
     */
    suspend operator fun invoke(scope: CoroutineScope): Bitmap = EditorImageCutout.removeBackground(originalBitmap)
}
