package tech.brarerix.tekliname.core.notifications

import android.content.Context
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.milestoneWidgetSyncAction
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.widget.MilestoneWidgetSync

object MilestoneNotificationForegroundSync {
    suspend fun onAppForeground(context: Context, language: AppLanguage) {
        // The badge refreshes before the login check, so a logged-out user still has the count
        // reset to zero.
        UserNotificationBadgeStore.refresh(context)
        val appContext = context.applicationContext
        val tokenStore = TokenStore(appContext)
        if (!tokenStore.isLoggedIn()) {
            return
        }
        val api = TekliNameApi(
            ApiClient(
                tokenStore = tokenStore,
                language = { language.code }
            )
        )
        // Only sync the widget when a recent notification asks for it.
        val hasSync = runCatching {
            // A failed fetch counts as no sync request, so the widget is left as it is.
            api.fetchUserNotifications(1, 10, false).items
                .any { it.extraData.milestoneWidgetSyncAction() == "milestone_widget_sync" }
        }.getOrDefault(false)
        if (!hasSync) {
            return
        }
        MilestoneWidgetSync.sync(context, api, language)
    }
}
