/*
 * Shows the localized caption for clearing history. It is written as a RowScope extension, so it
 * can only be called where a RowScope receiver exists, such as a button's content.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class ClearHistoryLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        L10nText(
            resId = R.string.global_search_clear,
            language = language,
        )
    }
}
