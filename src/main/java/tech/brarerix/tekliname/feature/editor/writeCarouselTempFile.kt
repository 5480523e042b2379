/*
 * Writes the bytes to a new .jpg in the app cache directory, named with the current epoch
 * milliseconds, and returns that File.
 */
package tech.brarerix.tekliname.feature.editor

import android.content.Context
import java.io.File

fun writeCarouselTempFile(context: Context, bytes: ByteArray): File =
    File(context.cacheDir, "editor-carousel-${System.currentTimeMillis()}.jpg").also {
        it.writeBytes(bytes)
    }
