/*
 * Supplies the save button's content, switching between the localized saving and save strings. The
 * choice follows the edit screen's UI state, which the caller owns and passes in as a State.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class SaveButtonLabel(
    private val language: AppLanguage,
    private val uiState: State<WeddingPlanEditUiState>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        rowScope: RowScope,
    ) {
        // isSaving is read during composition, so the label recomposes as the flag flips. While it
        // is true the saving string shows, and once it is false the save string returns.
        if (uiState.value.isSaving) {
            L10nText(
                resId = R.string.common_saving,
                language = language,
            )
        } else {
            L10nText(
                resId = R.string.common_save,
                language = language,
            )
        }
    }
}
