package tech.brarerix.tekliname.core.auth

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import tech.brarerix.tekliname.core.AppLanguage

/** App language preference stored in DataStore. */
class LanguageStore(private val context: Context) {

    private val langKey = stringPreferencesKey("language")

    /**
     * A missing key passes null to AppLanguage.fromCode, which supplies the language in that case.
     */
    val language: Flow<AppLanguage> =
        context.dataStore.data.map { prefs ->
            AppLanguage.fromCode(prefs[langKey])
        }

    /**
     * Stores lang.code, which the language flow reads back through AppLanguage.fromCode.
     */
    suspend fun setLanguage(lang: AppLanguage) {
        context.dataStore.edit { prefs ->
            prefs[langKey] = lang.code
        }
    }
}
