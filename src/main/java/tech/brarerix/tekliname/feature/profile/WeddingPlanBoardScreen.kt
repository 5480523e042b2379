package tech.brarerix.tekliname.feature.profile

import android.widget.Toast
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanSegmentDto
import tech.brarerix.tekliname.core.models.WeddingPlanTemplatePickStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WeddingPlanBoardScreen(
    planId: Int,
    language: AppLanguage,
    autoBookSegmentId: Int = 0,
    onBookSegment: (Int, String, String, String, String, String, Boolean) -> Unit,
    onEditSegment: (Int) -> Unit,
    onOpenContacts: () -> Unit,
    onEditPlan: () -> Unit,
    onCreateSegment: () -> Unit,
    onPickTemplate: (String) -> Unit,
    onOpenEditor: (Int) -> Unit,
    onOpenOrder: (String) -> Unit,
    onBack: () -> Unit = {},
    onAddCatalog: () -> Unit = {},
    autoPickTemplate: Boolean = false,
) {
    val context = LocalContext.current
    val vm: WeddingPlanBoardViewModel = viewModel(
        factory = WeddingPlanBoardViewModel.factory(context, planId),
    )
    val ui by vm.state.collectAsState()
    var unbookSegmentId by remember { mutableStateOf<Int?>(null) }
    var removeSegmentId by remember { mutableStateOf<Int?>(null) }
    var showDeletePlanConfirm by remember { mutableStateOf(false) }
    var showCatalogPicker by remember { mutableStateOf(false) }

    // Both the catalog and the plan are reloaded whenever the plan id or the auto-book segment id
    // changes.
    LaunchedEffect(planId, autoBookSegmentId) {
        vm.loadCatalog()
        vm.load()
    }
    LaunchedEffect(ui.toastMessage) {
        ui.toastMessage?.let { msg ->
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            // Clearing the message resets the effect key to null, so the same text can appear
            // again as a new toast later.
            vm.dismissToast()
        }
    }
    // Opens the template picker once for a plan without an invitation, then clears the one-shot flag.
    LaunchedEffect(ui.plan?.id, autoPickTemplate) {
        // This waits until a plan has loaded. The effect is keyed on the plan id, so it runs again
        // once the id goes from null to a value.
        val plan = ui.plan ?: return@LaunchedEffect
        if (!autoPickTemplate && !WeddingPlanTemplatePickStore.autoPickOnNextBoard) return@LaunchedEffect
        // A plan that is already linked to an invitation needs no template. The flag is still
        // cleared here so it cannot fire on a later board.
        if (plan.relatedInvitationId != null) {
            WeddingPlanTemplatePickStore.autoPickOnNextBoard = false
            return@LaunchedEffect
        }
        // The shared flag is cleared before handing off to the template picker, so coming back to
        // this board does not reopen the picker. Only the autoPickTemplate argument can trigger it
        // again.
        WeddingPlanTemplatePickStore.autoPickOnNextBoard = false
        onPickTemplate(plan.eventType)
    }

    val segmentOrderContext = LocalContext.current
    // The handler is remembered against the callback and context, so it stays the same object
    // across recompositions and is rebuilt only when either of them changes.
    val onSegmentOrderClick = remember(onOpenOrder, segmentOrderContext) {
        { seg: WeddingPlanSegmentDto ->
            val on = seg.merchantOrderNumber?.trim()?.takeIf { it.isNotEmpty() }
            when {
                // A trimmed, non-empty order number takes priority. A blank number counts as
                // missing, and the numeric order id is used instead.
                on != null -> onOpenOrder(on)
                seg.merchantOrderId != null -> {
                    Toast.makeText(
                        segmentOrderContext,
                        segmentOrderContext.getString(R.string.wedding_plans_order_loading),
                        Toast.LENGTH_SHORT,
                    ).show()
                    // The numeric id is passed as text to the same callback, with a loading toast
                    // shown first.
                    onOpenOrder(seg.merchantOrderId.toString())
                }
                else -> Toast.makeText(
                    segmentOrderContext,
                    segmentOrderContext.getString(R.string.wedding_plans_order_number_missing),
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { L10nText(R.string.wedding_plans_title, language = language) },
                actions = {
                    TextButton(onClick = { showCatalogPicker = true }, enabled = !ui.isLoading) {
                        L10nText(R.string.wedding_plans_catalog, language = language)
                    }
                },
            )
        },
    ) { padding ->
        WeddingPlanBoardContent(
            padding = padding,
            vm = vm,
            ui = ui,
            language = language,
            context = context,
            onBookSegment = onBookSegment,
            onEditSegment = onEditSegment,
            onEditPlan = onEditPlan,
            onPickTemplate = onPickTemplate,
            onOpenEditor = onOpenEditor,
            onSegmentOrderClick = onSegmentOrderClick,
            onOpenContacts = onOpenContacts,
            onUnbookSegment = { unbookSegmentId = it },
            onRemoveSegment = { removeSegmentId = it },
            onDeletePlan = { showDeletePlanConfirm = true },
            onOpenCatalog = { showCatalogPicker = true },
            onAddCatalog = onAddCatalog,
        )
    }

    val err = ui.errorMessage
    // An error raised while no plan is loaded gets no dialog here.
    if (err != null && ui.plan != null) {
        AlertDialog(
            onDismissRequest = { vm.dismissError() },
            confirmButton = {
                TextButton(onClick = { vm.dismissError() }) {
                    L10nText(R.string.common_ok, language = language)
                }
            },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(err, language = language) },
        )
    }
    if (ui.syncSuccess) {
        AlertDialog(
            onDismissRequest = { vm.dismissSyncSuccess() },
            confirmButton = {
                TextButton(onClick = { vm.dismissSyncSuccess() }) {
                    L10nText(R.string.common_ok, language = language)
                }
            },
            title = {
                L10nText(R.string.wedding_plans_sync_success_title, language = language)
            },
            text = {
                L10nText(R.string.wedding_plans_sync_success_message, language = language)
            },
        )
    }

    // A delegated state property cannot be smart-cast, so the id is copied to a local value. The
    // confirm handler then keeps the id even after the state is reset to null.
    val unbookId = unbookSegmentId
    if (unbookId != null) {
        AlertDialog(
            onDismissRequest = { unbookSegmentId = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        val msg = context.getString(R.string.wedding_plans_unbooked)
                        vm.unbookSegment(unbookId, msg)
                        unbookSegmentId = null
                    },
                ) {
                    L10nText(R.string.wedding_plans_unbook_segment, language = language)
                }
            },
            dismissButton = {
                TextButton(onClick = { unbookSegmentId = null }) {
                    L10nText(R.string.common_cancel, language = language)
                }
            },
            title = { L10nText(R.string.wedding_plans_unbook_segment, language = language) },
            text = { L10nText(R.string.wedding_plans_unbook_hint, language = language) },
        )
    }
    val removeId = removeSegmentId
    if (removeId != null) {
        AlertDialog(
            onDismissRequest = { removeSegmentId = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        vm.deleteSegment(removeId)
                        removeSegmentId = null
                    },
                ) {
                    L10nText(R.string.wedding_plans_remove_segment, language = language)
                }
            },
            dismissButton = {
                TextButton(onClick = { removeSegmentId = null }) {
                    L10nText(R.string.common_cancel, language = language)
                }
            },
            title = { L10nText(R.string.wedding_plans_remove_segment, language = language) },
            text = { L10nText(R.string.wedding_plans_remove_segment_hint, language = language) },
        )
    }

    if (showDeletePlanConfirm) {
        // The plan is read as it stands while the dialog is shown. A null plan or a blank hint
        // falls back to the generic delete text.
        val plan = ui.plan
        AlertDialog(
            onDismissRequest = { showDeletePlanConfirm = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDeletePlanConfirm = false
                        vm.deletePlan(onBack)
                    },
                ) {
                    L10nText(R.string.wedding_plans_delete_plan, language = language)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeletePlanConfirm = false }) {
                    L10nText(R.string.common_cancel, language = language)
                }
            },
            title = { L10nText(R.string.wedding_plans_delete_plan, language = language) },
            text = {
                val blockHint = plan?.deleteBlockHint(language)?.takeIf { it.isNotBlank() }
                ThemedText(
                    blockHint ?: stringResource(R.string.wedding_plans_delete_hint),
                    language = language,
                )
            },
        )
    }

    // The picker reports busy while a catalog add or a load is running. Browsing closes the picker
    // before opening segment creation.
    if (showCatalogPicker) {
        // The groups and key sets are fetched again on each recomposition while the picker is
        // open.
        val catalogGroups = vm.libraryCatalogGroups()
        SegmentLibraryDialog(
            groups = catalogGroups,
            language = language,
            selectedKeys = vm.selectedCatalogKeys(),
            lockedKeys = vm.lockedCatalogKeys(),
            busy = ui.isAddingCatalog || ui.isLoading,
            onSubmit = { key, merge -> onCatalogSubmit(vm, context, key, merge) },
            onBrowse = {
                showCatalogPicker = false
                onCreateSegment()
            },
            onDismiss = { showCatalogPicker = false },
        )
    }
}
