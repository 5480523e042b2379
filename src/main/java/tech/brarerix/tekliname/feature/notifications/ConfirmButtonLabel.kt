/*
 * Supplies a confirm button's label as a RowScope content slot. It shows the shared OK string
 * resource, localized for the given app language.
 */
package tech.brarerix.tekliname.feature.notifications

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class ConfirmButtonLabel(
    private val language: AppLanguage,
) {
    @Composable
    internal operator fun invoke(scope: RowScope) {
        L10nText(
            resId = R.string.common_ok,
            language = language,
        )
    }
}
