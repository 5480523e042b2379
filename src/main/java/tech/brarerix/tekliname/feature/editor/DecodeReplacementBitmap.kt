/*
 * Decodes a replacement image URI into a Bitmap through the same EditorImageProcessor.decodeBitmap
 * call that carousel images use.
 */
package tech.brarerix.tekliname.feature.editor

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

internal suspend fun decodeReplacementBitmap(context: Context, uri: Uri): Bitmap? =
    EditorImageProcessor.decodeBitmap(context, uri)
