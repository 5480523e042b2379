/*
 * Renders the submit button's label, showing a saving message while the contacts UI state reports
 * isSubmitting and the add-contact text otherwise.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
private fun RowScope.weddingPlanSubmitButtonLabel(
    language: AppLanguage,
    state: State<WeddingPlanContactsUiState>,
) {
    // Reading state.value here makes the label recompose when submission starts or ends.
    if (state.value.isSubmitting) {
        L10nText(
            R.string.common_saving,
            language = language,
        )
    } else {
        L10nText(
            R.string.wedding_plans_contact_add,
            language = language,
        )
    }
}
