/*
 * Fetches the profile shortcuts and saves the resolved list to preferences. It returns what the
 * save yields, or null if the fetch or the save throws.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import tech.brarerix.tekliname.core.ProfileShortcutsPreferences
import tech.brarerix.tekliname.core.network.TekliNameApi

internal class ProfileShortcutsSync(
    private val api: TekliNameApi,
    private val context: Context,
) {
    suspend fun sync(): List<String>? {
        return runCatching {
            val response = api.fetchProfileShortcuts()
            // This save result is the value that sync returns.
            ProfileShortcutsPreferences.save(context, response.resolvedShortcuts())
        }.getOrNull()
    }
}
