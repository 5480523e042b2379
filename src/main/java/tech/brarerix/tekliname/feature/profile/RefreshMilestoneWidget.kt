/*
 * Refreshes the milestone widget by handing the context, API client and language to
 * MilestoneWidgetSync; being suspend, it must run inside a coroutine.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.widget.MilestoneWidgetSync

internal suspend fun refreshMilestoneWidget(context: Context, api: TekliNameApi, language: AppLanguage) {
    MilestoneWidgetSync.sync(context, api, language)
}
