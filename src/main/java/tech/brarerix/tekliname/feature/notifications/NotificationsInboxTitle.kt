/*
 * Renders the localized notifications heading, styled with titleLarge from the current
 * MaterialTheme typography.
 */
package tech.brarerix.tekliname.feature.notifications

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class NotificationsInboxTitle(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        // The style is read during composition, so the heading follows whatever theme encloses it.
        L10nText(
            resId = tech.brarerix.tekliname.R.string.notifications_title,
            language = language,
            style = MaterialTheme.typography.titleLarge,
        )
    }
}
