/*
 * Renders the content shown inside a pull-to-refresh area for a wedding plan board. It picks one
 * of three views from the UI state: a spinner, the plan board, or an error panel with retry.
 * Invoking the class reads state.value, so each recomposition re-evaluates the branch against the
 * latest state. Most board actions are not carried out here. They either forward to the injected
 * lambdas or set the shared MutableState holders (unbook id, remove id, delete confirm, catalog
 * picker) that are owned outside this class.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanSegmentDto
import tech.brarerix.tekliname.R

/**
 * PullToRefresh içeriği: yükleniyor, plan panosu veya hata görünümü.
 */
internal class WeddingPlanBoardPullContent(
    private val state: State<WeddingPlanBoardUiState>,
    private val vm: WeddingPlanBoardViewModel,
    private val context: Context,
    private val language: AppLanguage,
    private val onPickTemplate: (String) -> Unit,
    private val onOpenEditor: (Int) -> Unit,
    private val openSegmentOrder: (WeddingPlanSegmentDto) -> Unit,
    private val onBookSegment: (Int, String, String, String, String, String, Boolean) -> Unit,
    private val onEditSegment: (Int) -> Unit,
    private val onEditPlan: () -> Unit,
    private val onOpenContacts: () -> Unit,
    private val unbookSegmentId: MutableState<Int?>,
    private val removeSegmentId: MutableState<Int?>,
    private val showDeletePlanConfirm: MutableState<Boolean>,
    private val showCatalogPicker: MutableState<Boolean>,
    private val onBack: () -> Unit,
) {

    @Composable
    operator fun invoke(scope: BoxScope) {
        // Branch order matters. The spinner appears only on a first load with no plan yet. A
        // refresh while a plan exists (isLoading true, plan non-null) keeps the board visible. Not
        // loading with no plan falls through to the error panel.
        when {
            state.value.isLoading && state.value.plan == null -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }

            state.value.plan != null -> {
                val plan = state.value.plan!!
                // The event type is read from the current state when the template callback fires,
                // and a null eventType is passed on as an empty string.
                BoardContent(
                    plan = plan,
                    language = language,
                    isSyncing = state.value.isSyncing,
                    onBookSegment = onBookSegment,
                    onEditSegment = onEditSegment,
                    onEditPlan = onEditPlan,
                    onUnbookSegment = { unbookSegmentId.value = it },
                    onRemoveSegment = { id ->
                        // Rezerve edilmiş bölüm silinemez
                        val segment = state.value.plan?.segments?.find { it.id == id }
                        if (segment?.status == "booked") {
                            // A segment whose status is "booked" is not queued for removal. The
                            // view model reports a localized error, and removeSegmentId stays
                            // untouched, so no removal step starts. If the id matches no segment,
                            // the lookup yields null and the removal proceeds.
                            vm.reportError(
                                context.getString(R.string.wedding_plans_booked_cannot_remove),
                            )
                        } else {
                            // Setting a non-null id hands the removal decision to whoever observes
                            // removeSegmentId. The same id set twice writes an equal value.
                            removeSegmentId.value = id
                        }
                    },
                    onPickTemplate = { onPickTemplate(state.value.plan!!.eventType.orEmpty()) },
                    onOpenEditor = onOpenEditor,
                    onOpenSegmentOrder = openSegmentOrder,
                    onSyncInvitation = vm::syncInvitation,
                    onOpenContacts = onOpenContacts,
                    onDeletePlan = { showDeletePlanConfirm.value = true },
                    onAddFromCatalog = { showCatalogPicker.value = true },
                    isAddingCatalog = state.value.isAddingCatalog,
                )
            }

            else -> {
                Column(
                    modifier = Modifier.fillMaxSize().padding(24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(R.string.wedding_plans_board_load_failed),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // The view model's error message takes priority, and the generic hint is shown
                    // only when errorMessage is null.
                    Text(
                        text = state.value.errorMessage
                            ?: stringResource(R.string.wedding_plans_board_load_failed_hint),
                        modifier = Modifier.padding(top = 8.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // Retry reloads the catalog and then the plan, so a failure in either can be
                    // recovered from this panel.
                    Button(
                        onClick = { vm.loadCatalog(); vm.load() },
                        modifier = Modifier.padding(top = 16.dp),
                    ) {
                        Text(stringResource(R.string.wedding_plans_board_retry))
                    }
                    // Cancel leaves the screen through onBack instead of retrying.
                    androidx.compose.material3.OutlinedButton(
                        onClick = onBack,
                        modifier = Modifier.padding(top = 8.dp),
                    ) {
                        Text(stringResource(R.string.wedding_plans_cancel))
                    }
                }
            }
        }
    }
}
