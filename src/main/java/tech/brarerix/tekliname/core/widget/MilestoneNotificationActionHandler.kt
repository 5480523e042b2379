/*
 * Turns an incoming push payload into a milestone widget refresh. The handler returns early unless
 * push sync is enabled and the payload's action is exactly "milestone_widget_sync". It then builds
 * a fresh API stack from the stored token and passes it to MilestoneWidgetSync.sync.
 */
package tech.brarerix.tekliname.core.widget

import android.content.Context
import kotlinx.serialization.json.JsonObject
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.milestoneWidgetSyncAction
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

object MilestoneNotificationActionHandler {
    suspend fun handle(context: Context, extraData: JsonObject?, language: AppLanguage) {
        if (!MilestoneWidgetPushSyncPreferences.isEnabled(context)) return
        // A null action, including one read from a null payload, ends the call without any
        // request.
        val action = extraData.milestoneWidgetSyncAction() ?: return
        if (action != "milestone_widget_sync") return
        val app = context.applicationContext
        // The token store, client and API are created anew on each call, so the handler keeps no
        // state between pushes.
        val tokenStore = TokenStore(app)
        val apiClient = ApiClient(tokenStore)
        val api = TekliNameApi(apiClient)
        MilestoneWidgetSync.sync(context, api, language)
    }
}
