/*
 * Renders the edit form for one wedding plan in Compose: it reads every displayed value from State
 * handles given at construction and sends each edit back through the view model's mutable fields
 * or change handlers. The caller invokes the instance with scaffold padding, and each
 * recomposition reads the current state values. While the first load runs and no plan exists yet,
 * only a centered spinner shows. Otherwise a scrolling column shows lock notices, the event type,
 * the text fields, the optional shangliang date and offset, the main date, and the save and delete
 * actions. Save hands localized error strings to the view model, and delete only sets
 * showDeleteConfirm to true.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanLabels
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * The constructor takes read-only State handles for what the form shows, while writes go through
 * vm, so a field shows a new value only once the State it reads reflects the change.
 */
internal class WeddingPlanEditContent(
    private val language: AppLanguage,
    private val state: State<WeddingPlanEditUiState>,
    private val eventTypeKey: State<String>,
    private val vm: WeddingPlanEditViewModel,
    private val onDone: () -> Unit,
    private val context: Context,
    private val eventTitle: State<String>,
    private val regionLabel: State<String>,
    private val groomName: State<String>,
    private val brideName: State<String>,
    private val shangliangDate: State<String>,
    private val shangliangOffset: State<Int>,
    private val weddingDate: State<String>,
    private val showDeleteConfirm: MutableState<Boolean>,
) {

    /**
     * The operator lets the caller write content(paddingValues) as if this were a composable
     * function.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The spinner needs both conditions, so a reload while a plan is already present keeps the
        // form visible instead of blanking it.
        if (state.value.isLoading && state.value.plan == null) {
            Box(
                modifier = Modifier.fillMaxSize().padding(paddingValues),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
        } else {
            val plan = state.value.plan
            // The name hints follow the raw selected key, not effectiveType; when no event type
            // matches that key, null is passed and WeddingPlanLabels chooses the hints.
            val nameHints = WeddingPlanLabels.nameHints(
                state.value.eventTypes.firstOrNull { it.key == eventTypeKey.value },
                language,
            )
            // The current selection decides on the offset controls when the plan allows changing
            // the type, as in save; otherwise the plan's stored event type wins.
            val effectiveType = eventTypeKey.value.takeIf { plan?.canChangeEventType == true && it.isNotBlank() }
                ?: plan?.eventType ?: eventTypeKey.value
            // Example: if the plan cannot change its type, with stored type "x" and selected key
            // "y", effectiveType is "x". The offset block then appears only if the type keyed "x"
            // has resolvesShowShangliangOffset true, and stays hidden when no type matches.
            val showShangliangOffset = state.value.eventTypes
                .firstOrNull { it.key == effectiveType }
                ?.resolvesShowShangliangOffset == true

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The locked notice takes precedence. The booked notice appears only when the
                // schedule is not locked and segmentsBooked is above zero, and a null plan counts
                // as zero bookings.
                if (plan != null && plan.scheduleLocked) {
                    L10nText(
                        R.string.wedding_plans_schedule_locked,
                        language = language,
                        style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.error),
                    )
                } else if ((plan?.segmentsBooked ?: 0) > 0) {
                    L10nText(
                        R.string.wedding_plans_schedule_locked_booked,
                        language = language,
                        style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.error),
                    )
                }

                // This read-only display is also used when the type list is empty, even if the
                // plan allows changes. The label falls back to the stored key, then to an empty
                // string when no plan is loaded.
                if (plan?.canChangeEventType != true || state.value.eventTypes.isEmpty()) {
                    L10nText(R.string.wedding_plans_event_type, language = language)
                    val currentType = state.value.eventTypes.firstOrNull { it.key == plan?.eventType }
                    ThemedText(currentType?.label(language) ?: plan?.eventType ?: "", language = language)
                    // The hint appears only for a loaded plan that explicitly forbids the change,
                    // not for the empty-list case.
                    if (plan != null && !plan.canChangeEventType) {
                        ThemedText(
                            WeddingPlanLabels.eventTypeLockedHint(language),
                            language = language,
                            style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                        )
                    }
                } else {
                    L10nText(R.string.wedding_plans_event_type, language = language)
                    // Tapping writes the key to vm.selectedEventTypeKey, and the check mark
                    // compares against eventTypeKey, so the mark moves only when that State
                    // follows the view model.
                    for (type in state.value.eventTypes) {
                        TextButton(onClick = { vm.selectedEventTypeKey.value = type.key }) {
                            val label = type.label(language) ?: type.key
                            ThemedText(
                                if (type.key == eventTypeKey.value) "✓ $label" else label,
                                language = language,
                            )
                        }
                    }
                }

                // Each keystroke writes straight to the view model field, with no trimming or
                // validation here.
                OutlinedTextField(
                    value = eventTitle.value,
                    onValueChange = { vm.eventTitle.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { L10nText(R.string.wedding_plans_event_title, language = language) },
                )

                WeddingPlanRegionField(regionLabel.value, { vm.regionLabel.value = it }, language)

                // The groom and bride labels come from nameHints, so they change as the selected
                // event type changes.
                OutlinedTextField(
                    value = groomName.value,
                    onValueChange = { vm.groomName.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { ThemedText(nameHints.primary, language = language) },
                )

                OutlinedTextField(
                    value = brideName.value,
                    onValueChange = { vm.brideName.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { ThemedText(nameHints.secondary, language = language) },
                )

                if (showShangliangOffset) {
                    // The date field is disabled both while no plan is loaded and when the plan
                    // forbids shangliang changes.
                    WeddingPlanDateField(
                        shangliangDate.value,
                        { vm.onShangliangDateChanged(it) },
                        { L10nText(R.string.wedding_plans_shangliang_date, language = language) },
                        enabled = plan != null && plan.canChangeShangliang,
                    )
                    // The offset number is formatted into the localized string resource, so the
                    // text shows even when the stepper below is hidden.
                    ThemedText(
                        stringResource(R.string.wedding_plans_shangliang_offset, shangliangOffset.value),
                        language = language,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    if (plan != null && plan.canChangeShangliang) {
                        // Offset stepper, kept within 1..60.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The bounds come only from these enabled flags. For example, at
                            // offset 2 the minus button sends 1 and is then disabled; at 60 the
                            // plus button is disabled.
                            TextButton(
                                onClick = { decrementShangliangOffset(vm, shangliangOffset) },
                                enabled = shangliangOffset.value > 1,
                            ) {
                                ThemedText("−", language = language)
                            }
                            ThemedText(shangliangOffset.value.toString(), language = language)
                            TextButton(
                                onClick = { incrementShangliangOffset(vm, shangliangOffset) },
                                enabled = shangliangOffset.value < 60,
                            ) {
                                ThemedText("+", language = language)
                            }
                        }
                    }
                }

                // The main date is editable only for a loaded plan whose canChangeMainDate is
                // true.
                WeddingPlanDateField(
                    weddingDate.value,
                    { vm.onWeddingDateChanged(it) },
                    { L10nText(R.string.wedding_plans_wedding_date, language = language) },
                    enabled = plan != null && plan.canChangeMainDate,
                )

                // The sync hint shows only when the plan is linked to an invitation.
                if (plan?.relatedInvitationId != null) {
                    ThemedText(
                        WeddingPlanLabels.planEditSyncHint(language),
                        language = language,
                        style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                    )
                }

                // Disabling while isSaving prevents a second tap from starting another save, and
                // the small spinner replaces the label until saving ends.
                Button(
                    onClick = { save(vm, onDone, context) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.value.isSaving,
                ) {
                    if (state.value.isSaving) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    } else {
                        L10nText(R.string.wedding_plans_save, language = language)
                    }
                }

                // A null plan compares as not false, so the delete button shows before the plan
                // loads; only an explicit false swaps it for the hint.
                if (plan?.canDelete != false) {
                    OutlinedButton(
                        onClick = { showDeleteConfirm.value = true },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        L10nText(R.string.wedding_plans_delete, language = language)
                    }
                } else {
                    // A blank or missing hint renders nothing rather than an empty error line.
                    val deleteHint = plan?.deleteBlockHint(language)?.takeIf { it.isNotBlank() }
                    if (deleteHint != null) {
                        ThemedText(
                            deleteHint,
                            language = language,
                            style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.error),
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The new value is the current State value minus one with no clamping; the lower bound of
         * 1 relies on the button's enabled check.
         */
        private fun decrementShangliangOffset(vm: WeddingPlanEditViewModel, state: State<Int>) {
            vm.onShangliangOffsetChanged(state.value - 1)
        }

        /**
         * This adds one to the current value without a cap; the limit of 60 relies on the button's
         * enabled check.
         */
        private fun incrementShangliangOffset(vm: WeddingPlanEditViewModel, state: State<Int>) {
            vm.onShangliangOffsetChanged(state.value + 1)
        }

        /**
         * The two messages are resolved from resources here and passed as text, the required-date
         * message first and then the before-main-date message, along with onDone for the view
         * model to use.
         */
        private fun save(vm: WeddingPlanEditViewModel, onDone: () -> Unit, context: Context) {
            vm.save(onDone, context.getString(R.string.wedding_plans_shangliang_date_required), context.getString(R.string.wedding_plans_shangliang_date_before_main))
        }
    }
}
