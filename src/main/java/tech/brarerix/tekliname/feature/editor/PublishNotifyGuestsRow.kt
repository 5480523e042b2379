/*
 * Wraps one PublishToggleRow titled and described by the editor_publish_notify_guests strings, and
 * implements a composable function type so an instance can stand wherever a composable lambda is
 * expected.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

/** 发布确认面板：通知宾客开关 */
internal class PublishNotifyGuestsRow(
    private val language: AppLanguage,
    private val notifyGuestsOnPublish: Boolean,
    private val onNotifyGuestsOnPublishChange: (Boolean) -> Unit,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // The checked value is fixed per instance, so a flip reaches the caller only through the
        // callback, and the row shows it once a new instance is built with the updated flag.
        PublishToggleRow(
            language = language,
            title = WeddingPlanStringRes.get(R.string.editor_publish_notify_guests, language),
            description = WeddingPlanStringRes.get(R.string.editor_publish_notify_guests_desc, language),
            checked = notifyGuestsOnPublish,
            onCheckedChange = onNotifyGuestsOnPublishChange,
        )
    }
}
