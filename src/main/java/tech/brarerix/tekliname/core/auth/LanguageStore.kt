/*
 * Keeps the chosen app language in a private SharedPreferences file and exposes it as a Flow. The
 * Flow emits the stored value when collection starts, then again whenever the language key
 * changes. Writes made through setLanguage reach active collectors through that change listener.
 */
package tech.brarerix.tekliname.core.auth

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import tech.brarerix.tekliname.core.AppLanguage

/** App language preference stored in SharedPreferences. */
class LanguageStore(private val context: Context) {

    private val langKey = "language"

    private val prefs = context.applicationContext.getSharedPreferences("tekliname_settings", Context.MODE_PRIVATE)

    /**
     * Each collector registers its own listener, which lasts until collection stops;
     * distinctUntilChanged drops repeated equal languages.
     */
    val language: Flow<AppLanguage> =
        callbackFlow {
            // When the key is absent, null is passed to AppLanguage.fromCode.
            trySend(AppLanguage.fromCode(prefs.getString(langKey, null)))
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { p, key ->
                if (key == langKey) trySend(AppLanguage.fromCode(p.getString(langKey, null)))
            }
            prefs.registerOnSharedPreferenceChangeListener(listener)
            // Unregistering here stops the preferences from holding the listener after collection
            // ends.
            awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
        }.distinctUntilChanged()

    suspend fun setLanguage(lang: AppLanguage) {
        prefs.edit().putString(langKey, lang.code).apply()
    }
}
