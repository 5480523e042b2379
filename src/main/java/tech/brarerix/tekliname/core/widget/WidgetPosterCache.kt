/*
 * Downloads an invitation's poster image into app-private storage and reuses it while the source
 * URL stays the same. syncPoster names the file after the invitation id and keeps a SHA-256
 * fingerprint of the URL in shared preferences, so the network is skipped when the fingerprint
 * matches and the file is non-empty. Each download is written to a temporary file and renamed over
 * the target, and the fingerprint is saved only after that rename. posterFile maps a stored
 * filename to its path, and clearAll removes the directory and the preferences together.
 */
package tech.brarerix.tekliname.core.widget

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

object WidgetPosterCache {
    private const val SUBDIR = "posters"
    private const val PREFS = "milestone_poster_cache"

    fun syncPoster(context: Context, invitationId: Int, sourceUrl: String?): String? {
        // Non-positive ids and null or blank URLs return null before any disk or preference
        // access.
        if (invitationId <= 0 || sourceUrl.isNullOrBlank()) return null

        val fingerprint = sha256(sourceUrl)
        // One file per invitation, so a completed download replaces the old poster.
        val filename = "poster_$invitationId.jpg"
        val file = posterFile(context, filename) ?: return null
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val prefKey = "poster_fp_$invitationId"
        val cached = prefs.getString(prefKey, null)

        // A hit needs both a matching fingerprint and a non-empty file, so a deleted or empty
        // poster is downloaded again even when the stored fingerprint matches.
        if (cached == fingerprint && file.exists() && file.length() > 0L) {
            return filename
        }

        // Any exception, such as a malformed URL, an error status surfacing from inputStream or a
        // failed rename, is caught here and makes downloaded false.
        val downloaded = runCatching {
            val url = URL(sourceUrl)
            val connection = (url.openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 20_000
                instanceFollowRedirects = true
            }
            val temp = File(file.parentFile, "${file.name}.tmp")
            connection.inputStream.use { input ->
                file.parentFile?.mkdirs()
                FileOutputStream(temp).use { output ->
                    input.copyTo(output)
                }
            }
            check(temp.renameTo(file))
            // Because this runs only after the rename, a failed download keeps the old fingerprint
            // and the next call tries again.
            prefs.edit().putString(prefKey, fingerprint).apply()
        }.isSuccess

        // On a failed download, keep serving whatever poster is already on disk.
        return if (downloaded || (file.exists() && file.length() > 0L)) filename else null
    }

    fun posterFile(context: Context, filename: String?): File? {
        // A null or blank name yields null; otherwise the path is returned whether or not the file
        // exists.
        if (filename.isNullOrBlank()) return null
        return File(context.applicationContext.filesDir, "$SUBDIR/$filename")
    }

    fun clearAll(context: Context) {
        File(context.applicationContext.filesDir, SUBDIR).deleteRecursively()
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
    }

    private fun sha256(value: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, giving a 64-character string.
        return digest.joinToString("") { "%02x".format(it) }
    }
}
