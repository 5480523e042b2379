/*
 * Renders the shared back string in the chosen language; the RowScope receiver limits it to row
 * content such as buttons.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.GiftRelationHistoryBackLabel(language: AppLanguage) {
    L10nText(resId = R.string.common_back, language = language)
}
