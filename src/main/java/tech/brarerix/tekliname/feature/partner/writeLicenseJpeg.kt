/*
 * Writes license image bytes to a JPEG file prefixed license_, on the caller's dispatcher.
 */
package tech.brarerix.tekliname.feature.partner

import android.content.Context
import java.io.File
import tech.brarerix.tekliname.ui.writeJpegBytes

private suspend fun writeLicenseJpeg(context: Context, bytes: ByteArray): File =
    writeJpegBytes(context, bytes, "license_")
