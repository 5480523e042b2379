/*
 * Confirms deleting a plan: a click hides the confirmation dialog and then asks the view model to
 * delete the plan.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun PlanBoardDeleteConfirmButton(
    vm: WeddingPlanBoardViewModel,
    onPlanDeleted: () -> Unit,
    showDeletePlanConfirm: MutableState<Boolean>,
    language: AppLanguage,
) {
    // The flag is cleared before deletePlan runs. onPlanDeleted is passed on, not called here, so
    // deletePlan decides when it fires.
    TextButton(
        onClick = {
            showDeletePlanConfirm.value = false
            vm.deletePlan(onPlanDeleted)
        },
        content = { DeleteConfirmLabelAt514(language) },
    )
}
