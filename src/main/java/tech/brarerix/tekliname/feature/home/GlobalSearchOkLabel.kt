/*
 * Shows the shared OK string resource for the chosen language; the RowScope receiver means it can
 * only be called inside a Row content block.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.GlobalSearchOkLabel(language: AppLanguage) {
    L10nText(R.string.common_ok, language = language)
}
