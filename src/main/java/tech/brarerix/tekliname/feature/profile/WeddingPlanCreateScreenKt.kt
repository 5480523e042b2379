/*
 * Every helper here takes the state holder it reads or writes as a parameter, so the screen owns
 * all the state and these functions only read or replace values. applyEventType rebuilds the
 * per-segment enabled and timeline maps, the segment order and the shangliang date from the chosen
 * event type, filtered through the segment catalog. moveSegmentOrder and onSegmentSelectionChanged
 * later edit that same order list. Event types and the catalog must already be loaded when
 * applyEventType runs; otherwise it stops after storing the key.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.CustomSegmentCreateBodyDto
import tech.brarerix.tekliname.core.models.SegmentCatalogItemDto
import tech.brarerix.tekliname.core.models.ServiceBindingOptionDto
import tech.brarerix.tekliname.core.models.WeddingPlanEventTypeDto
import tech.brarerix.tekliname.core.models.WeddingPlanPresetLogic

// Helpers of the wedding plan creation screen. They read and write the screen's
// state holders and apply event type, segment and binding defaults.
// setSelectedEventType, setEventLabel, setShangliangDate and setSegmentOrder are
// declared with the rest of the screen.
internal fun eventTypes(state: MutableState<List<WeddingPlanEventTypeDto>>): List<WeddingPlanEventTypeDto> =
    state.value

/**
 * Each reader like this returns the holder's current value, so a call made during composition
 * reads snapshot state and subscribes to its changes.
 */
private fun segmentCatalog(state: MutableState<List<SegmentCatalogItemDto>>): List<SegmentCatalogItemDto> =
    state.value

internal fun bindingOptions(state: MutableState<List<ServiceBindingOptionDto>>): List<ServiceBindingOptionDto> =
    state.value

internal fun selectedEventType(state: MutableState<String>): String = state.value

internal fun showAdvanced(state: MutableState<Boolean>): Boolean = state.value

internal fun setShowAdvanced(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun nameInput(state: MutableState<String>): String = state.value

internal fun dateInput(state: MutableState<String>): String = state.value

internal fun eventLabel(state: MutableState<String>): String = state.value

internal fun noteInput(state: MutableState<String>): String = state.value

internal fun baseDate(state: MutableState<String>): String = state.value

internal fun shangliangDate(state: MutableState<String>): String = state.value

private fun segmentOrder(state: MutableState<List<String>>): List<String> = state.value

private fun customDraftTitle(state: MutableState<String>): String = state.value

private fun customDraftSubtitle(state: MutableState<String>): String = state.value

private fun customDraftNote(state: MutableState<String>): String = state.value

internal fun selectedBindingKey(state: MutableState<String>): String = state.value

internal fun useCustomBinding(state: MutableState<Boolean>): Boolean = state.value

internal fun setUseCustomBinding(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun newBindingShowOnTimeline(state: MutableState<Boolean>): Boolean = state.value

private fun setNewBindingShowOnTimeline(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun customSegments(state: MutableState<List<CustomSegmentCreateBodyDto>>): List<CustomSegmentCreateBodyDto> =
    state.value

private fun newBindingOpen(state: MutableState<Boolean>): Boolean = state.value

private fun setNewBindingOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isPrivate(state: MutableState<Boolean>): Boolean = state.value

private fun setIsPrivate(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun note(state: MutableState<String>): String = state.value

/**
 * The page index comes from intValue of a MutableIntState rather than a boxed MutableState<Int>.
 */
private fun currentPage(state: MutableIntState): Int = state.intValue

private fun autoSortStyle(state: MutableState<Boolean>): Boolean = state.value

private fun setAutoSortStyle(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun shangliangEnabled(state: MutableState<Boolean>): Boolean = state.value

private fun setShangliangEnabled(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun applyCustomBindingTimelineDefault(
    bindingOptionsState: MutableState<List<ServiceBindingOptionDto>>,
    selectedBindingKeyState: MutableState<String>,
    newBindingShowOnTimelineState: MutableState<Boolean>,
) {
    // The option is matched by key. If no option has the selected key, option is null.
    val option = bindingOptions(bindingOptionsState).firstOrNull { it.key == selectedBindingKey(selectedBindingKeyState) }
    // The comparison with false is true for a null option and for a null default alike, so only an
    // option that explicitly says false turns the timeline flag off.
    setNewBindingShowOnTimeline(newBindingShowOnTimelineState, option?.defaultShowOnTimeline != false)
}

internal fun applyEventType(
    language: AppLanguage,
    segmentEnabled: SnapshotStateMap<String, Boolean>,
    segmentShowOnTimeline: SnapshotStateMap<String, Boolean>,
    selectedEventTypeState: MutableState<String>,
    eventTypesState: MutableState<List<WeddingPlanEventTypeDto>>,
    eventLabelState: MutableState<String>,
    segmentCatalogState: MutableState<List<SegmentCatalogItemDto>>,
    segmentOrderState: MutableState<List<String>>,
    baseDateState: MutableState<String>,
    shangliangDateState: MutableState<String>,
    key: String,
) {
    // The key is stored before the lookup, so an unknown key still becomes the selection while
    // labels, segments and dates keep their previous values.
    setSelectedEventType(selectedEventTypeState, key)
    val eventType = eventTypes(eventTypesState).firstOrNull { it.key == key } ?: return
    setEventLabel(eventLabelState, eventType.label(language))
    val filteredCatalog = WeddingPlanPresetLogic.filterCatalog(segmentCatalog(segmentCatalogState), key)
    // Only segments that survive the catalog filter for this event type may be enabled or ordered.
    val allowedSegments = filteredCatalog.map { it.segmentKey }.toSet()
    // Both maps are cleared so flags from the previously chosen type do not carry over; segments
    // outside the defaults end up absent rather than false.
    segmentEnabled.clear()
    segmentShowOnTimeline.clear()
    val order = mutableListOf<String>()
    // The order follows defaultSegmentKeys, not catalog order, and skips keys the filter removed;
    // for defaults [a, b, c] with only a and c allowed, the order becomes [a, c].
    eventType.defaultSegmentKeys.orEmpty().forEach { segmentKey ->
        if (allowedSegments.contains(segmentKey)) {
            segmentEnabled[segmentKey] = true
            order.add(segmentKey)
            // This lookup finds an item for every allowed key, because allowedSegments was built
            // from this same filtered list.
            filteredCatalog.firstOrNull { it.segmentKey == segmentKey }?.let { item ->
                segmentShowOnTimeline[segmentKey] = item.resolvesDefaultShowOnTimeline
            }
        }
    }
    setSegmentOrder(segmentOrderState, order)
    // The shangliang date is derived from the current base date when the event type calls for it,
    // and is set to an empty string otherwise.
    if (eventType.resolvesShowShangliangOffset) {
        setShangliangDate(shangliangDateState, WeddingPlanPresetLogic.defaultShangliangDate(baseDate(baseDateState)))
    } else {
        setShangliangDate(shangliangDateState, "")
    }
}

internal fun moveSegmentOrder(
    segmentOrderState: MutableState<List<String>>,
    index: Int,
    direction: Int,
) {
    val target = index + direction
    // Both the source and target must be valid indices, so a move past either end does nothing;
    // with three items, index 2 and direction 1 give target 3, which is rejected.
    if (index !in segmentOrder(segmentOrderState).indices || target !in segmentOrder(segmentOrderState).indices) return
    val next = segmentOrder(segmentOrderState).toMutableList()
    // Removing and then reinserting at the target shifts the item by direction places; for [a, b,
    // c] with index 0 and direction 1 the result is [b, a, c].
    val item = next.removeAt(index)
    next.add(target, item)
    setSegmentOrder(segmentOrderState, next)
}

internal fun onSegmentSelectionChanged(segmentOrderState: MutableState<List<String>>, key: String, checked: Boolean) {
    // Checking appends the key at the end only if it is absent, so a repeated check adds no
    // duplicate. Unchecking removes every occurrence. Only the order list changes here.
    val next = if (checked) {
        if (segmentOrder(segmentOrderState).contains(key)) {
            segmentOrder(segmentOrderState)
        } else {
            segmentOrder(segmentOrderState) + key
        }
    } else {
        segmentOrder(segmentOrderState).filterNot { it == key }
    }
    setSegmentOrder(segmentOrderState, next)
}
