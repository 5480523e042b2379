/*
 * Turns a replacement Bitmap into upload bytes with the same carousel upload preparation.
 */
package tech.brarerix.tekliname.feature.editor

import android.graphics.Bitmap

internal suspend fun prepareReplacementBytes(bitmap: Bitmap): ByteArray =
    EditorImageProcessor.prepareCarouselUploadBytes(bitmap)
