/*
 * Keeps the widget's last snapshot as JSON, plus a logged-in flag and a language string, all in
 * one private SharedPreferences file. save and persistSession set the flag to true and clear sets
 * it to false. isLoggedIn and storedLanguage read the flag and the language without decoding the
 * snapshot.
 */
package tech.brarerix.tekliname.core.widget

import android.content.Context
import kotlinx.serialization.json.Json

/**
 * Tiny on-device snapshot cache for the milestone widget, kept in SharedPreferences
 * together with the session flag and language.
 */
object MilestoneWidgetStore {
    private const val PREFS = "milestone_widget"
    private const val KEY = "snapshot_v1"
    private const val LOGGED_IN_KEY = "logged_in_v1"
    private const val LANG_KEY = "language_v1"
    /**
     * Unknown keys in stored JSON are skipped when decoding, and fields equal to their defaults
     * are still written when encoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /**
     * The snapshot, the flag and the language go into one editor batch, so they are applied
     * together. The language is taken from snapshot.locale.
     */
    fun save(context: Context, snapshot: MilestoneWidgetSnapshot) {
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY, json.encodeToString(MilestoneWidgetSnapshot.serializer(), snapshot))
            .putBoolean(LOGGED_IN_KEY, true)
            .putString(LANG_KEY, snapshot.locale)
            .apply()
    }

    fun persistSession(context: Context, lang: String) {
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(LOGGED_IN_KEY, true)
            .putString(LANG_KEY, lang)
            .apply()
    }

    fun isLoggedIn(context: Context): Boolean =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(LOGGED_IN_KEY, false)

    fun storedLanguage(context: Context): String? =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(LANG_KEY, null)

    /**
     * Returns null both when no snapshot is stored and when the stored text fails to decode.
     */
    fun load(context: Context): MilestoneWidgetSnapshot? {
        val raw = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
            ?: return null
        return runCatching { json.decodeFromString(MilestoneWidgetSnapshot.serializer(), raw) }.getOrNull()
    }

    /**
     * The language key is left in place, so storedLanguage still returns the last value after a
     * clear.
     */
    fun clear(context: Context) {
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .remove(KEY)
            .putBoolean(LOGGED_IN_KEY, false)
            .apply()
    }
}
