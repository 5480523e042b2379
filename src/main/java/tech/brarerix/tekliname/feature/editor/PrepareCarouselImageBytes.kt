/*
 * Turns a carousel Bitmap into upload bytes through
 * EditorImageProcessor.prepareCarouselUploadBytes.
 */
package tech.brarerix.tekliname.feature.editor

import android.graphics.Bitmap

internal suspend fun prepareCarouselImageBytes(bitmap: Bitmap): ByteArray =
    EditorImageProcessor.prepareCarouselUploadBytes(bitmap)
