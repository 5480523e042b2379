/*
 * Renders an event-type picker inside an exposed dropdown box: a read-only field shows the current
 * choice and a menu lists each entry of eventTypes. All state is owned by the caller and passed in
 * as mutable holders. Picking an item passes the chosen key and the other form states to
 * weddingPlanCreateScreenApplyEventType, then closes the menu.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.SegmentCatalogItemDto
import tech.brarerix.tekliname.core.models.WeddingPlanEventTypeDto

/**
 * The Material3 exposed dropdown APIs used here are marked experimental, so this opt-in is
 * required.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.EventTypeDropdownBoxContent(
    language: AppLanguage,
    eventTypes: MutableState<List<WeddingPlanEventTypeDto>>,
    selectedEventTypeKey: MutableState<String>,
    expanded: MutableState<Boolean>,
    selectedSegmentKeys: SnapshotStateMap<String, Boolean>,
    timelineFieldVisible: SnapshotStateMap<String, Boolean>,
    eventTitle: MutableState<String>,
    segmentCatalogAll: MutableState<List<SegmentCatalogItemDto>>,
    selectedSegmentOrder: MutableState<List<String>>,
    eventDateDisplay: MutableState<String>,
    engagementDateDisplay: MutableState<String>,
) {
    // Label of the selected type, or the raw key when it is not in the list.
    val currentLabel = eventTypes.value.firstOrNull { it.key == selectedEventTypeKey.value }?.label(language)
        ?: selectedEventTypeKey.value
    // The no-op onValueChange means the text changes only through selectedEventTypeKey, and
    // menuAnchor positions the menu against this field.
    OutlinedTextField(
        value = currentLabel,
        onValueChange = {},
        modifier = Modifier
            .menuAnchor()
            .fillMaxWidth(),
        readOnly = true,
        leadingIcon = { EventTypeDropdownLeadingIcon(selectedEventTypeKey) },
        trailingIcon = { EventTypeDropdownTrailingIcon(expanded) },
    )
    // A dismiss sets expanded to false, and nothing here sets it to true, so opening is left to
    // the caller.
    ExposedDropdownMenu(
        expanded = expanded.value,
        onDismissRequest = { expanded.value = false },
    ) {
        // Items appear in list order, and an empty list gives an empty menu.
        for (et in eventTypes.value) {
            // The event type is applied before the menu collapses; picking the already selected
            // key still calls the handler.
            DropdownMenuItem(
                text = { EventTypeMenuItemText(et, language) },
                onClick = {
                    weddingPlanCreateScreenApplyEventType(
                        language,
                        selectedSegmentKeys,
                        timelineFieldVisible,
                        selectedEventTypeKey,
                        eventTypes,
                        eventTitle,
                        segmentCatalogAll,
                        selectedSegmentOrder,
                        eventDateDisplay,
                        engagementDateDisplay,
                        et.key,
                    )
                    expanded.value = false
                },
            )
        }
    }
}
