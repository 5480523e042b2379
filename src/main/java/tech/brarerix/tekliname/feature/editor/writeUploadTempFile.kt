/*
 * Writes upload bytes to a cache-directory file named with the current epoch milliseconds, keeping
 * the extension of the given name, then returns it.
 */
package tech.brarerix.tekliname.feature.editor

import android.content.Context
import java.io.File

fun writeUploadTempFile(fileName: String, context: Context, data: ByteArray): File {
    // Takes the text after the last dot, so "a.png" gives "png", while a name with no dot falls
    // back to "jpg".
    val ext = fileName.substringAfterLast('.', "jpg")
    return File(context.cacheDir, "editor-upload-${System.currentTimeMillis()}.$ext").also {
        it.writeBytes(data)
    }
}
