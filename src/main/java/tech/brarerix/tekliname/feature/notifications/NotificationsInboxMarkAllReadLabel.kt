/*
 * Renders the localized mark-all-read text for the inbox top action. It takes a RowScope so a
 * button's row content can call it.
 */
package tech.brarerix.tekliname.feature.notifications

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class NotificationsInboxMarkAllReadLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        L10nText(
            resId = tech.brarerix.tekliname.R.string.notifications_mark_all_read,
            language = language,
        )
    }
}
