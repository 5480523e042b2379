/*
 * Sends the normalized shortcut list to the server on the IO dispatcher and shows a short toast
 * only when that fails.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

internal suspend fun saveProfileShortcutsAction(context: Context, language: AppLanguage, normalized: List<String>) {
    val savedRemotely = withContext(Dispatchers.IO) {
        // Any exception from building the store, the client or the request becomes a false result
        // instead of propagating.
        runCatching {
            val store = TokenStore(context.applicationContext)
            val client = ApiClient(store)
            TekliNameApi(client).saveProfileShortcuts(normalized)
        }.isSuccess
    }
    // This runs back on the caller's context after withContext returns, so the toast is not shown
    // from the IO thread.
    if (!savedRemotely) {
        Toast.makeText(context, if (language == AppLanguage.UG) "يەرلىكتە ساقلاندى" else "已保存在本机", Toast.LENGTH_SHORT).show()
    }
}
