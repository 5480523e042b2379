/*
 * Renders the confirm button of a plan-deletion dialog: a click sets the caller-owned
 * showDeleteConfirm flag to false and calls vm.deletePlan, passing onPlanDeleted to it.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
private fun DeletePlanButton(
    vm: WeddingPlanEditViewModel,
    onPlanDeleted: () -> Unit,
    showDeleteConfirm: MutableState<Boolean>,
    language: AppLanguage,
) {
    // Closes the confirmation dialog before starting the deletion
    val onClick =
        remember(vm, onPlanDeleted) {
            {
                showDeleteConfirm.value = false
                vm.deletePlan(onPlanDeleted)
            }
        }
    TextButton(onClick = onClick) {
        L10nText(R.string.wedding_plans_delete_confirm, language = language)
    }
}
