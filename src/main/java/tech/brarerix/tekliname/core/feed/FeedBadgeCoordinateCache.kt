package tech.brarerix.tekliname.core.feed

import android.content.Context

/**
 * The last coordinates any screen resolved, kept so that the feed badge and the lists near the
 * user still have a position when no fresh fix comes.
 */
object FeedBadgeCoordinateCache {
    private const val PREFS = "tekliname_feed_badge"
    private const val KEY_LAT = "lat"
    private const val KEY_LNG = "lng"

    fun save(context: Context, lat: Double, lng: Double) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putLong(KEY_LAT, lat.toRawBits())
            .putLong(KEY_LNG, lng.toRawBits())
            .apply()
    }

    fun load(context: Context): Pair<Double, Double>? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (!prefs.contains(KEY_LAT) || !prefs.contains(KEY_LNG)) return null
        return Double.fromBits(prefs.getLong(KEY_LAT, 0L)) to Double.fromBits(prefs.getLong(KEY_LNG, 0L))
    }
}
