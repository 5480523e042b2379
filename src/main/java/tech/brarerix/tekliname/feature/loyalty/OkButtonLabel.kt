/*
 * Returns a composable lambda with a RowScope receiver that renders the common OK string through
 * L10nText in the given language.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal fun okButtonLabel(
    language: AppLanguage,
): @Composable RowScope.() -> Unit = {
    L10nText(R.string.common_ok, language = language)
}
