/*
 * Renders the localized acknowledgement label inside a row-based button slot, passing the
 * settings_got_it string resource and the chosen language to L10nText.
 */
package tech.brarerix.tekliname.feature.notifications

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class GotItButtonLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        L10nText(
            resId = tech.brarerix.tekliname.R.string.settings_got_it,
            language = language,
        )
    }
}
