/*
 * Labels a toggle inside a Row, choosing between a collapse string and a more-section string from
 * the shared Boolean state.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.ShowAdvancedToggleText(language: AppLanguage, showAdvanced: MutableState<Boolean>) {
    // Reading showAdvanced.value here makes the text recompose whenever the flag changes: true
    // shows collapse, and false shows more.
    L10nText(
        if (showAdvanced.value) R.string.wedding_plans_detail_collapse
        else R.string.wedding_plans_more_section,
        language = language,
    )
}
