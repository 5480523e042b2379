/*
 * Stores font settings in a private SharedPreferences file and keeps an imported custom font as a
 * copy under the app's files directory. The slider scale is clamped to MIN_SCALE..MAX_SCALE on
 * both read and write. Large mode replaces it with a fixed scale in effectiveScale. customFontFile
 * only yields a file that exists and is non-empty. importCustomFont copies the font first and
 * records the file name, display name and use flag only after the copy succeeds, while
 * removeCustomFont deletes the file and clears those keys together; all writes use apply, so they
 * are asynchronous.
 */
package tech.brarerix.tekliname.core

import android.content.Context
import android.net.Uri
import java.io.File

object FontPreferences {
    private const val PREFS = "tekliname_font"
    private const val KEY_SCALE = "fontScale"
    private const val KEY_LARGE = "largeFontMode"
    private const val KEY_USE_CUSTOM = "useCustomFont"
    private const val KEY_CUSTOM_NAME = "customFontDisplayName"
    private const val KEY_CUSTOM_FILE = "customFontFileName"

    const val MIN_SCALE = 0.9f
    const val MAX_SCALE = 1.45f
    const val DEFAULT_SCALE = 1f
    const val LARGE_FONT_SCALE = 1.28f

    /**
     * Clamped on read as well as write, so a value stored outside the range still comes back in
     * range; e.g. a stored 2.0 reads as 1.45.
     */
    fun fontScale(context: Context): Float {
        val stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getFloat(KEY_SCALE, DEFAULT_SCALE)
        return clampScale(stored)
    }

    fun largeFontMode(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_LARGE, false)

    /** Large mode overrides the slider scale. */
    fun effectiveScale(context: Context): Float =
        if (largeFontMode(context)) LARGE_FONT_SCALE else fontScale(context)

    fun useCustomFont(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_USE_CUSTOM, false)

    fun customFontDisplayName(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_CUSTOM_NAME, null)

    /**
     * Returns null when no name is stored or the file is missing or zero bytes, so callers fall
     * back to the default font even if useCustomFont is still true.
     */
    fun customFontFile(context: Context): File? {
        val name = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_CUSTOM_FILE, null) ?: return null
        val file = File(userFontsDir(context), name)
        return file.takeIf { it.exists() && it.length() > 0L }
    }

    fun setFontScale(context: Context, scale: Float) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putFloat(KEY_SCALE, clampScale(scale))
            .apply()
    }

    fun setLargeFontMode(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_LARGE, enabled)
            .apply()
    }

    fun setUseCustomFont(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_USE_CUSTOM, enabled)
            .apply()
    }

    /**
     * Any failure inside, such as a null input stream or a write error, is captured in the Result
     * instead of thrown.
     */
    fun importCustomFont(context: Context, uri: Uri): Result<Unit> = runCatching {
        val resolver = context.contentResolver
        val mime = resolver.getType(uri)
        val mimeExt = when (mime?.substringAfterLast('/')) {
            "font-sfnt", "application/x-font-ttf", "application/vnd.ms-opentype" -> "ttf"
            else -> null
        }
        val uriExt = uri.lastPathSegment
            ?.substringAfterLast('.', "")
            ?.lowercase()
            ?.takeIf { it == "ttf" || it == "otf" }
        // Extension order is the MIME mapping, then a ttf or otf suffix on the last path segment,
        // then ttf; e.g. a segment ending ".OTF" with an unmapped type gives "otf".
        val ext = mimeExt ?: uriExt ?: "ttf"
        val dir = userFontsDir(context).apply { mkdirs() }
        // The file name is fixed apart from the extension, so a new import overwrites an earlier
        // font with the same extension.
        val target = File(dir, "user-font.$ext")
        resolver.openInputStream(uri)?.use { input ->
            target.outputStream().use { output -> input.copyTo(output) }
        } ?: error("cannot open font")

        // The display name is the last path segment without its final extension, or "user-font"
        // when the URI has no path segment.
        val displayName = uri.lastPathSegment
            ?.substringBeforeLast('.')
            ?: target.nameWithoutExtension

        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_CUSTOM_FILE, target.name)
            .putString(KEY_CUSTOM_NAME, displayName)
            .putBoolean(KEY_USE_CUSTOM, true)
            .apply()
    }

    /**
     * Deletes the file only if customFontFile resolves it, but always clears the stored names and
     * turns the flag off.
     */
    fun removeCustomFont(context: Context) {
        customFontFile(context)?.delete()
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_CUSTOM_FILE)
            .remove(KEY_CUSTOM_NAME)
            .putBoolean(KEY_USE_CUSTOM, false)
            .apply()
    }

    private fun userFontsDir(context: Context): File =
        File(context.filesDir, "user_fonts")

    private fun clampScale(scale: Float): Float =
        scale.coerceIn(MIN_SCALE, MAX_SCALE)
}
