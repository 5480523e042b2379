/*
 * Produces small JPEG thumbnails for invitation shares. loadJpeg makes the URL absolute, then
 * downloads and decodes it on the IO dispatcher. It passes the bitmap to jpegData, which scales it
 * so the longer side is at most maxSide and lowers the quality toward maxBytes. Any failure yields
 * null.
 */
package tech.brarerix.tekliname.core.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.net.URL
import kotlin.io.readBytes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.MediaUrl

object InvitationShareThumb {

    suspend fun loadJpeg(url: String?, maxBytes: Int = 32_768): ByteArray? = withContext(Dispatchers.IO) {
        val resolved = url?.let { MediaUrl.absolute(it) } ?: return@withContext null
        // Network, URL and decode errors are caught here and become null.
        runCatching {
            val data = URL(resolved).readBytes()
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return@runCatching null
            jpegData(bitmap, maxBytes)
        }.getOrNull()
    }

    fun jpegData(bitmap: Bitmap?, maxBytes: Int = 32_768, maxSide: Int = 120): ByteArray? {
        if (bitmap == null) return null
        val resized = resize(bitmap, maxSide)
        var quality = 82
        var data = compress(resized, quality) ?: return null
        // Quality steps 82, 70, 58, 46, 34, 22, 10, so the result can still exceed maxBytes at
        // quality 10.
        while (data.size > maxBytes && quality > 20) {
            quality -= 12
            data = compress(resized, quality) ?: return null
        }
        return data
    }

    private fun compress(bitmap: Bitmap, quality: Int): ByteArray? {
        val out = ByteArrayOutputStream()
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) return null
        return out.toByteArray()
    }

    private fun resize(bitmap: Bitmap, maxSide: Int): Bitmap {
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()
        val side = maxOf(w, h)
        // A bitmap that is already small enough is returned unscaled.
        if (side <= maxSide) return bitmap
        // Scaling keeps the aspect ratio, so 480x240 with maxSide 120 scales by 0.25 to 120x60.
        // coerceAtLeast keeps thin images at least 1 pixel per side.
        val scale = maxSide / side
        val targetW = (w * scale).toInt().coerceAtLeast(1)
        val targetH = (h * scale).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, targetW, targetH, true)
    }
}
