/*
 * Writes replacement image bytes to a jpg file in the app cache directory and returns that file.
 */
package tech.brarerix.tekliname.feature.editor

import android.content.Context

import java.io.File

internal suspend fun writeReplacementTempFile(context: Context, bytes: ByteArray): File =
    File(context.cacheDir, "editor-carousel-replace-${System.currentTimeMillis()}.jpg").apply {
        writeBytes(bytes)
    }
