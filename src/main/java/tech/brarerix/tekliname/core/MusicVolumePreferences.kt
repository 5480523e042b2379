/*
 * Persists music volume as a 0..1 float in private SharedPreferences, defaulting to full volume
 * when nothing is stored.
 */
package tech.brarerix.tekliname.core

import android.content.Context

object MusicVolumePreferences {
    private const val PREFS = "tekliname_music"
    private const val KEY_VOLUME = "musicVolume"

    fun volume(context: Context): Float {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Clamped on read as well, so an out-of-range stored value still yields 0..1.
        return if (!prefs.contains(KEY_VOLUME)) 1f
        else prefs.getFloat(KEY_VOLUME, 1f).coerceIn(0f, 1f)
    }

    /**
     * Truncates instead of rounding; e.g. 0.295 gives 29.
     */
    fun volumePercent(context: Context): Int =
        (volume(context) * 100).toInt()

    fun setVolume(context: Context, value: Float) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putFloat(KEY_VOLUME, value.coerceIn(0f, 1f))
            .apply()
    }
}
