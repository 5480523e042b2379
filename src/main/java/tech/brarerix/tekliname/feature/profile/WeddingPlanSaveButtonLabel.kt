/*
 * Picks the save button's content from the edit state. While isSaving is true it shows an
 * ellipsis, and otherwise it shows the localized save string.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.WeddingPlanSaveButtonLabel(
    language: AppLanguage,
    state: State<WeddingPlanSegmentEditUiState>,
) {
    // Reading state.value here makes the label recompose as soon as the saving flag flips.
    if (state.value.isSaving) {
        ThemedText("…", language = language)
    } else {
        L10nText(R.string.common_save, language = language)
    }
}
