/*
 * Runs one widget sync in the background. It skips the work when no access token is stored, reads
 * the current language from the store's flow, builds the API client and calls
 * MilestoneWidgetSync.sync.
 */
package tech.brarerix.tekliname.core.widget

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.flow.first
import tech.brarerix.tekliname.core.auth.LanguageStore
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class MilestoneWidgetSyncWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        val context = applicationContext
        val tokenStore = TokenStore(context)
        // Returning success rather than retry when logged out stops WorkManager from running this
        // request again.
        if (tokenStore.accessToken().isNullOrBlank()) return Result.success()
        val language = LanguageStore(context).language.first()
        val api = TekliNameApi(ApiClient(tokenStore))
        // Any exception from the sync becomes retry, so WorkManager runs the work again after its
        // backoff delay.
        return runCatching { MilestoneWidgetSync.sync(context, api, language) }.fold(
            onSuccess = { Result.success() },
            onFailure = { Result.retry() },
        )
    }
}
