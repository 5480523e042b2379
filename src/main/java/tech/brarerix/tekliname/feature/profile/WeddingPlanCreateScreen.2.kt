package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.CustomSegmentCreateBodyDto
import tech.brarerix.tekliname.core.models.SegmentCatalogItemDto
import tech.brarerix.tekliname.core.models.SegmentOverrideCreateBodyDto
import tech.brarerix.tekliname.core.models.ShangliangStepCreateBodyDto
import tech.brarerix.tekliname.core.models.WeddingPlanCreateBodyDto
import tech.brarerix.tekliname.core.models.WeddingPlanIconography
import tech.brarerix.tekliname.core.models.WeddingPlanPresetLogic
import tech.brarerix.tekliname.core.models.WeddingPlanTemplatePickStore
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.isRequestCancellation

// Validates the form and creates the wedding plan in the background.
private fun submitWeddingPlan(
    context: Context,
    selectedSegments: SnapshotStateMap<String, Boolean>,
    canSubmit: Boolean,
    showShangliang: Boolean,
    scope: CoroutineScope,
    isSubmitting: MutableState<Boolean>,
    weddingDate: MutableState<String>,
    errorMessage: MutableState<String?>,
    customSegments: MutableState<List<CustomSegmentCreateBodyDto>>,
    shangliangDate: MutableState<String>,
    onDone: (Int) -> Unit,
    selectedSegmentOrder: MutableState<List<String>>,
    timelineVisible: SnapshotStateMap<String, Boolean>,
    api: TekliNameApi,
    selectedKey: MutableState<String>,
    groomName: MutableState<String>,
    brideName: MutableState<String>,
    eventTitle: MutableState<String>,
    regionLabel: MutableState<String>,
) {
    if (isSubmitting.value) return
    if (weddingDate.value.trim().isEmpty()) {
        errorMessage.value = context.getString(R.string.wedding_plans_main_date_required)
        return
    }
    // At least one built-in segment switched on or one custom segment is required.
    if (selectedSegments.values.none { it } && customSegments.value.isEmpty()) {
        errorMessage.value = context.getString(R.string.wedding_plans_segment_required)
        return
    }
    // This is checked after the date and segment checks, so those get a message first, while other
    // blocking states return silently.
    if (!canSubmit) return
    if (showShangliang) {
        if (shangliangDate.value.isBlank()) {
            errorMessage.value = context.getString(R.string.wedding_plans_shangliang_date_required)
            return
        }
        // The shangliang date must fall at least one whole day before the wedding date, so the
        // same day or any later day is rejected.
        if (WeddingPlanPresetLogic.daysBefore(weddingDate.value, shangliangDate.value) < 1) {
            errorMessage.value =
                context.getString(R.string.wedding_plans_shangliang_date_before_main)
            return
        }
    }
    // This is set synchronously before launching, so a second tap arriving before the coroutine
    // starts is caught by the guard above.
    isSubmitting.value = true
    errorMessage.value = null
    scope.launch {
        try {
            // Keys keep the user's ordering, and segments toggled off are dropped even though they
            // stay in the order list.
            val keptKeys = selectedSegmentOrder.value.filter { selectedSegments[it] == true }
            val overrides = keptKeys.associateWith {
                // A segment with no timeline entry counts as visible, matching the default shown
                // by the toggle row.
                SegmentOverrideCreateBodyDto(timelineVisible = timelineVisible[it] ?: true)
            }
            val dto = withContext(Dispatchers.IO) {
                api.createWeddingPlan(
                    WeddingPlanCreateBodyDto(
                        weddingDate = weddingDate.value.trim(),
                        selectedSegmentKeys = keptKeys.takeIf { it.isNotEmpty() },
                        segmentOverrides = overrides.takeIf { it.isNotEmpty() },
                        shangliang = ShangliangStepCreateBodyDto(
                            enabled = showShangliang,
                            datetime = shangliangDate.value.ifBlank { null },
                        ),
                        muhurtaks = listOf(),
                        chicks = listOf(),
                        locations = listOf(),
                        people = listOf(),
                        eventName = eventTitle.value.trim().ifBlank { null },
                        coupleType = selectedKey.value,
                        regionLabel = regionLabel.value.trim().ifBlank { null },
                        groomDisplayName = groomName.value.trim().ifBlank { null },
                        brideDisplayName = brideName.value.trim().ifBlank { null },
                        customSegments = customSegments.value.takeIf { it.isNotEmpty() },
                    ),
                )
            }
            // The auto-pick flag is cleared only after the plan was created.
            WeddingPlanTemplatePickStore.setAutoPickOnNextBoard(false)
            onDone(dto.id)
        } catch (err: Exception) {
            // Cancellation is never shown as an error. A coroutine CancellationException is
            // rethrown so the scope's cancellation still propagates, while other cancellation-type
            // request errors are dropped silently.
            if (err.isRequestCancellation()) {
                if (err is CancellationException) throw err
            } else {
                errorMessage.value = err.message ?: context.getString(R.string.wedding_plans_create_failed)
            }
        } finally {
            // This is reset in every outcome, including cancellation, so the form can be submitted
            // again.
            isSubmitting.value = false
        }
    }
}

@Composable
private fun SegmentToggleRow(
    dto: SegmentCatalogItemDto,
    language: AppLanguage,
    selectedSegments: MutableMap<String, Boolean>,
    timelineVisible: MutableMap<String, Boolean>,
    onToggle: (String, Boolean) -> Unit,
) {
    // A key absent from the map counts as off.
    val on = selectedSegments[dto.segmentKey] == true
    Column(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        RowSwitch(
            text = dto.displayLine(language),
            checked = on,
            onCheckedChange = { checked ->
                segmentToggleChanged(selectedSegments, dto, timelineVisible, onToggle, checked)
            },
            icon = WeddingPlanIconography.segmentIcon(dto),
        )
        // The timeline switch is offered only for segments that are on, since only those are
        // submitted.
        if (on) {
            RowSwitch(
                text = stringResource(R.string.wedding_plans_show_on_timeline),
                checked = (timelineVisible[dto.segmentKey] ?: true),
                modifier = Modifier.padding(start = 16.dp),
                onCheckedChange = { checked ->
                    timelineToggleChanged(timelineVisible, dto, checked)
                },
            )
        }
    }
}
