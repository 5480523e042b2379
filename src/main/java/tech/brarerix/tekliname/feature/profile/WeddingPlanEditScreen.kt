/*
 * Shows the edit screen for one wedding plan, chosen by planId. A view model made for that id
 * supplies several state flows. The screen collects them into Compose state and passes them with
 * the view model to WeddingPlanEditScreen2 inside a Scaffold. Loading starts from an effect keyed
 * on planId. Two dialogs are layered on top: an error dialog driven by the view model's
 * errorMessage, and a delete confirmation driven by local showDeleteConfirm, which
 * WeddingPlanEditScreen2 sets through onDeleteClick.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * onDeleted defaults to onDone, so a caller that passes only onDone gets the same exit after a
 * delete as after a normal finish.
 */
@Composable
fun WeddingPlanEditScreen(
    planId: Int,
    language: AppLanguage,
    onDone: () -> Unit,
    onDeleted: () -> Unit = onDone,
) {
    // The factory gets the context and planId, and viewModel keeps one instance per owner, so
    // recompositions reuse it.
    val vm: WeddingPlanEditViewModel = viewModel(factory = WeddingPlanEditViewModel.factory(LocalContext.current, planId))
    val state by vm.state.collectAsState()
    val groomName by vm.groomName.collectAsState()
    val brideName by vm.brideName.collectAsState()
    val eventTitle by vm.eventTitle.collectAsState()
    val regionLabel by vm.regionLabel.collectAsState()
    val weddingDate by vm.weddingDate.collectAsState()
    val shangliangDate by vm.shangliangDate.collectAsState()
    // byDate holds the shangliangOffsetDays value and is passed right after shangliangDate in the
    // positional argument list below.
    val byDate by vm.shangliangOffsetDays.collectAsState()
    val selectedTypeKey by vm.selectedEventTypeKey.collectAsState()
    val context = LocalContext.current
    
    var showDeleteConfirm by remember { mutableStateOf(false) }

    // Keyed on planId, load runs on first composition and again only when planId changes, not on
    // every recomposition.
    LaunchedEffect(planId) {
        vm.load()
    }

    Scaffold(topBar = { TopAppBar(title = EditPlanTitle(language)) }) { padding ->
        WeddingPlanEditScreen2(
            state, selectedTypeKey, vm, language, shangliangDate, byDate, onDone,
            context, eventTitle, regionLabel, groomName, brideName, weddingDate, padding,
            onDeleteClick = { showDeleteConfirm = true },
        )
    }
    
    // Both the outside tap and the button call dismissError, so the dialog stays until the state's
    // errorMessage becomes null.
    state.errorMessage?.let { errorMessage ->
        AlertDialog(
            onDismissRequest = { vm.dismissError() },
            confirmButton = { TextButton(onClick = { vm.dismissError() }) { ErrorDismissLabel(language) } },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(errorMessage, language = language) },
        )
    }
    
    if (showDeleteConfirm) {
        // plan can still be null before loading finishes, and then the generic delete hint is
        // shown.
        val plan = state.plan
        // Confirm hides the dialog first, then hands onDeleted to deletePlan.
        AlertDialog(
            onDismissRequest = { showDeleteConfirm = false },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteConfirm = false
                    vm.deletePlan(onDeleted)
                }) { deleteConfirmText(language) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirm = false }) {
                    L10nText(R.string.common_cancel, language = language)
                }
            },
            title = { L10nText(R.string.wedding_plans_delete_plan, language = language) },
            text = {
                // Server-provided reason why the plan cannot be deleted, else the generic hint
                val hint = plan?.deleteBlockHint(language).orEmpty()
                ThemedText(hint.ifBlank { stringResource(R.string.wedding_plans_delete_hint) }, language = language)
            },
        )
    }
}
