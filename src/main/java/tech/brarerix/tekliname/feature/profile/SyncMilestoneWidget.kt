/*
 * Applies the milestone widget setting: when enabled it syncs the widget through the API,
 * otherwise it only cancels the ongoing milestone notification.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.widget.MilestoneOngoingNotification
import tech.brarerix.tekliname.core.widget.MilestoneWidgetSync

internal suspend fun syncMilestoneWidget(enabled: Boolean, context: Context, api: TekliNameApi, language: AppLanguage) {
    // With enabled false, the api and language arguments go unused and no sync runs.
    if (enabled) MilestoneWidgetSync.sync(context, api, language)
    else MilestoneOngoingNotification.cancel(context)
}
