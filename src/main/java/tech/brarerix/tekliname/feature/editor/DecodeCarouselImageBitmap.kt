/*
 * Decodes a picked carousel image URI into a Bitmap by handing it to
 * EditorImageProcessor.decodeBitmap.
 */
package tech.brarerix.tekliname.feature.editor

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

internal suspend fun decodeCarouselImageBitmap(context: Context, uri: Uri): Bitmap? =
    EditorImageProcessor.decodeBitmap(context, uri)
