package tech.brarerix.tekliname.core.notifications

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.widget.MilestoneWidgetPushSyncPreferences

object NotificationSubscriptionSync {
    suspend fun syncFromServer(context: Context) {
        val appContext = context.applicationContext
        val tokenStore = TokenStore(appContext)
        if (!tokenStore.isLoggedIn()) {
            return
        }
        // Any network or parsing failure leaves the stored preference unchanged.
        val response = runCatching {
            withContext(Dispatchers.IO) {
                TekliNameApi(ApiClient(tokenStore)).fetchNotificationSubscriptions()
            }
        }.getOrNull() ?: return
        // A missing flag also keeps the local setting; only an explicit value from the server
        // overwrites it.
        val enabled = response.milestoneWidgetPush ?: return
        MilestoneWidgetPushSyncPreferences.setEnabled(appContext, enabled)
    }
}
