/*
 * Runs a three-step Compose form that creates a wedding plan. Step 0 picks an event type, step 1
 * collects the title, region, names and dates, and step 2 builds the segment list from a preset
 * catalog plus user-made custom segments. All form state is remembered inside
 * WeddingPlanCreateScreen. Helper functions get the same state holders and write to them directly,
 * so data flows by shared reference rather than by return values. Presets load once from the API
 * before any step is shown, and the chosen event type then drives the catalog filter, name hints
 * and the shangliang date field. submit validates the form, calls createWeddingPlanDetail on the
 * IO dispatcher and passes the new plan's id to onDone.
 */
package tech.brarerix.tekliname.feature.profile

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.CustomSegmentCreateBodyDto
import tech.brarerix.tekliname.core.models.SegmentCatalogItemDto
import tech.brarerix.tekliname.core.models.ServiceBindingOptionDto
import tech.brarerix.tekliname.core.models.WeddingPlanEventTypeDto
import tech.brarerix.tekliname.core.models.WeddingPlanIconography
import tech.brarerix.tekliname.core.models.WeddingPlanLabels
import tech.brarerix.tekliname.core.models.WeddingPlanPresetLogic
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.network.isRequestCancellation
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText
import kotlin.coroutines.cancellation.CancellationException
import androidx.compose.material3.Switch
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.vector.ImageVector
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tech.brarerix.tekliname.ui.LocalAppLanguage
import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.models.SegmentOverrideCreateBodyDto
import tech.brarerix.tekliname.core.models.WeddingPlanCreateBodyDto
import tech.brarerix.tekliname.core.models.WeddingPlanTemplatePickStore

/**
 * Entry composable for plan creation. language selects the labels and hints, and onDone is handed
 * the id of the created plan from submit. Nothing on this screen moves to another step or screen
 * on its own: createStep changes only through the Back and Next buttons, and onDone runs only
 * after a successful create.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WeddingPlanCreateScreen(
    language: AppLanguage,
    onDone: (Int?) -> Unit
) {
    // Used for the token store, for resolving validation strings outside composition and for the
    // confirmation toast.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered, so one API client is built per time the screen enters composition. The token
    // store is given the application context, which lives longer than the hosting activity.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }

    val eventTypes = remember { mutableStateOf<List<WeddingPlanEventTypeDto>>(emptyList()) }
    val catalogAll = remember { mutableStateOf<List<SegmentCatalogItemDto>>(emptyList()) }
    val serviceBindingOptions = remember { mutableStateOf<List<ServiceBindingOptionDto>>(emptyList()) }
    // Empty until presets load. The Next button on step 0 stays disabled while it is empty, and
    // canSubmit also requires it to be non-empty.
    val selectedKey = remember { mutableStateOf("") }
    val expanded = remember { mutableStateOf(false) }
    val groomName = remember { mutableStateOf("") }
    val brideName = remember { mutableStateOf("") }
    val eventTitle = remember { mutableStateOf("") }
    val regionLabel = remember { mutableStateOf("") }
    // Defaults to today as yyyy-MM-dd. customDate starts from the same value, which lets it follow
    // later wedding-date edits.
    val weddingDate = remember { mutableStateOf(todayString()) }
    // Starts blank. It is filled by applyEventType or by the wedding-date handler, and it is
    // checked at submit only when showShangliang is true.
    val shangliangDate = remember { mutableStateOf("") }
    // Maps a catalog segmentKey to true while it is selected. Deselection removes the key, and
    // every reader tests for true, so a false entry would also count as unselected.
    val selectedSegments = remember { mutableStateMapOf<String, Boolean>() }
    // Per-segment timeline visibility keyed like selectedSegments. A missing entry is sent as true
    // at submit.
    val timelineVisible = remember { mutableStateMapOf<String, Boolean>() }
    // Display and submit order of segment keys. Every reader filters it against selectedSegments,
    // so keys that are no longer selected are ignored.
    val selectedSegmentOrder = remember { mutableStateOf<List<String>>(emptyList()) }
    val customTitle = remember { mutableStateOf("") }
    val customDate = remember { mutableStateOf(todayString()) }
    val customTime = remember { mutableStateOf("12:00") }
    // Fallback binding key used until presets arrive. After a successful load it becomes the first
    // loaded option's key.
    val customServiceBindingKey = remember { mutableStateOf("other_service") }
    val bindingExpanded = remember { mutableStateOf(false) }
    val customShowOnTimeline = remember { mutableStateOf(false) }
    // Custom segments added through the dialog. They are always replaced with a new list rather
    // than mutated, so the state change triggers recomposition.
    val customSegments = remember { mutableStateOf<List<CustomSegmentCreateBodyDto>>(emptyList()) }
    // Starts true, so the first frames show only the spinner. Every step block and the navigation
    // row are gated on this flag being false.
    val isLoadingPresets = remember { mutableStateOf(true) }
    val isSubmitting = remember { mutableStateOf(false) }
    // Any non-null value opens the error dialog at the bottom of the screen. It holds both load
    // and submit errors and local validation messages.
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Current step, 0 to 2. Both navigation buttons clamp it to that range.
    val createStep = remember { mutableIntStateOf(0) }
    val showSegmentLibrary = remember { mutableStateOf(false) }
    val showCustomSegmentForm = remember { mutableStateOf(false) }

    // Keyed on Unit, so the load runs once each time the screen enters composition and is not
    // restarted when language changes. The applyEventType call therefore uses the language value
    // from that first composition.
    LaunchedEffect(Unit) {
        try {
            // The network call runs on the IO dispatcher. The state writes after it run back in
            // the effect's own coroutine context.
            val dto = withContext(Dispatchers.IO) { api.fetchWeddingPlanPresets() }
            eventTypes.value = dto.eventTypes
            catalogAll.value = dto.segmentCatalogAll
            serviceBindingOptions.value = dto.serviceBindingOptions
            // If the server returns no binding options, the key stays "other_service". The binding
            // dropdown is then hidden, so the user cannot change it.
            customServiceBindingKey.value = dto.serviceBindingOptions.firstOrNull()?.key ?: "other_service"
            // Called only after both the options list and the key have been assigned, so it reads
            // the freshly loaded values rather than the initial ones.
            applyCustomBindingTimelineDefault(serviceBindingOptions, customServiceBindingKey, customShowOnTimeline)
            // Placed after eventTypes and catalogAll are set because it is given those states as
            // inputs. It falls back to the key "custom" when the server sends no event types.
            applyEventType(
                language = language,
                segmentEnabled = selectedSegments,
                segmentShowOnTimeline = timelineVisible,
                selectedEventTypeState = selectedKey,
                eventTypesState = eventTypes,
                eventLabelState = eventTitle,
                segmentCatalogState = catalogAll,
                segmentOrderState = selectedSegmentOrder,
                baseDateState = weddingDate,
                shangliangDateState = shangliangDate,
                key = dto.eventTypes.firstOrNull()?.key ?: "custom"
            )
        } catch (e: Exception) {
            // On a real failure the message is shown and selectedKey is forced to "custom". For
            // example, after a network error eventTypes is empty, so step 0 shows no dropdown, but
            // Next is still enabled because the key is non-empty.
            if (!e.isRequestCancellation()) {
                errorMessage.value = e.message
                selectedKey.value = "custom"
            } else if (e is CancellationException) {
                throw e
            }
        } finally {
            // Clears loading in every outcome, so the steps appear even when the preset request
            // failed.
            isLoadingPresets.value = false
        }
    }

    // These values are recomputed on each recomposition from current state. selectedEventType is
    // null when selectedKey matches no loaded type, for example the "custom" fallback after a
    // failed load.
    val selectedEventType = eventTypes.value.find { it.key == selectedKey.value }
    val nameHints = WeddingPlanLabels.nameHints(selectedEventType, language)
    // The step-2 list and the segment library dialog both use this filtered catalog, so changing
    // the event type changes what each of them can show.
    val catalog = WeddingPlanPresetLogic.filterCatalog(catalogAll.value, selectedKey.value)
    val groups = WeddingPlanPresetLogic.splitCatalogGroups(catalog, selectedEventType)
    // A null flag counts as false, so the shangliang field and its validation appear only when the
    // event type sets it to true.
    val showShangliang = selectedEventType?.resolvesShowShangliangOffset == true
    // Example: a wedding date is set, selectedKey is "custom", no catalog segment is selected and
    // there is one custom segment, so canSubmit is true. Clearing the wedding date makes it false.
    val canSubmit = weddingDate.value.trim().isNotEmpty() &&
        selectedKey.value.isNotEmpty() &&
        (selectedSegments.any { entry -> entry.value } || customSegments.value.isNotEmpty())
    // Keeps the saved order but drops keys that are unselected or missing from the filtered
    // catalog. For example, order [a, b, c] with b deselected and c outside the catalog gives [a].
    val orderedSelectedItems = selectedSegmentOrder.value.mapNotNull { key ->
        catalog.find { segment -> segment.segmentKey == key && selectedSegments[key] == true }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    L10nText(
                        when (createStep.intValue) {
                            0 -> R.string.wedding_plans_create_step_type
                            1 -> R.string.wedding_plans_create_step_basic
                            else -> R.string.wedding_plans_create_step_segments
                        },
                        language = language
                    )
                }
            )
        }
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // One scrolling column holds all three steps. The step conditions exclude each other,
            // so exactly one step block renders once loading is done.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // While loading, only this spinner renders, because every other block in the
                // column checks that loading is false.
                if (isLoadingPresets.value) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CircularProgressIndicator()
                        L10nText(R.string.wedding_plans_loading_presets, language = language)
                    }
                }
                if (!isLoadingPresets.value && createStep.intValue == 0) {
                    // When no event types were loaded, step 0 shows nothing but the navigation
                    // row.
                    if (eventTypes.value.isNotEmpty()) {
                        planSectionTitle(WeddingPlanIconography.Section.EventType, stringResource(R.string.wedding_plans_event_type))
                        ExposedDropdownMenuBox(
                            expanded = expanded.value,
                            onExpandedChange = { expanded.value = it }
                        ) {
                            // A read-only field that anchors the dropdown. Its text is recomputed
                            // from selectedKey on each recomposition instead of being stored
                            // separately.
                            OutlinedTextField(
                                value = WeddingPlanLabels.eventTypeDisplayLabel(
                                    eventTypes.value.find { it.key == selectedKey.value },
                                    language
                                ),
                                onValueChange = {},
                                readOnly = true,
                                leadingIcon = {
                                    Icon(
                                        imageVector = WeddingPlanIconography.eventTypeIcon(selectedKey.value),
                                        contentDescription = null
                                    )
                                },
                                modifier = Modifier
                                    .menuAnchor()
                                    .fillMaxWidth(),
                                label = { L10nText(R.string.wedding_plans_event_type, language = language) },
                                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) }
                            )
                            ExposedDropdownMenu(
                                expanded = expanded.value,
                                onDismissRequest = { expanded.value = false }
                            ) {
                                // Each option calls applyEventType with the same state holders as
                                // the initial load, so picking a type goes through the same path
                                // that set up the defaults.
                                eventTypes.value.forEach { option ->
                                    DropdownMenuItem(
                                        leadingIcon = {
                                            Icon(
                                                imageVector = WeddingPlanIconography.eventTypeIcon(option.key),
                                                contentDescription = null,
                                                modifier = Modifier.size(20.dp)
                                            )
                                        },
                                        text = {
                                            val typeLabel = WeddingPlanLabels.eventTypeDisplayLabel(option, language)
                                            if (language == AppLanguage.ZH && !option.labelZh.isNullOrBlank()) {
                                                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                                                    ThemedText(typeLabel, language = language)
                                                    ThemedText(
                                                        text = option.labelZh,
                                                        language = language,
                                                        style = MaterialTheme.typography.bodySmall
                                                    )
                                                }
                                            } else {
                                                ThemedText(typeLabel, language = language)
                                            }
                                        },
                                        onClick = {
                                            expanded.value = false
                                            applyEventType(
                                                language = language,
                                                segmentEnabled = selectedSegments,
                                                segmentShowOnTimeline = timelineVisible,
                                                selectedEventTypeState = selectedKey,
                                                eventTypesState = eventTypes,
                                                eventLabelState = eventTitle,
                                                segmentCatalogState = catalogAll,
                                                segmentOrderState = selectedSegmentOrder,
                                                baseDateState = weddingDate,
                                                shangliangDateState = shangliangDate,
                                                key = option.key
                                            )
                                        }
                                    )
                                }
                            }
                        }
                        // Shown only for a non-blank hintZh, whatever the current language is.
                        selectedEventType?.hintZh?.takeIf { hint -> hint.isNotBlank() }?.let { hint ->
                            PlanHintCallout(text = hint)
                        }
                    }
                }
                // Step 1 edits plain string states. None of them is validated here; validation
                // happens only in submit.
                if (!isLoadingPresets.value && createStep.intValue == 1) {
                    planSectionTitle(WeddingPlanIconography.Section.BasicInfo, stringResource(R.string.wedding_plans_basic_info))
                    OutlinedTextField(
                        value = eventTitle.value,
                        onValueChange = { eventTitle.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { L10nText(R.string.wedding_plans_event_title, language = language) },
                        leadingIcon = { Icon(Icons.Outlined.Edit, contentDescription = null) },
                        singleLine = true
                    )
                    WeddingPlanRegionField(
                        regionLabel = regionLabel.value,
                        onRegionLabelChange = { regionLabel.value = it },
                        language = language
                    )
                    // The state is named for one role, but its label comes from nameHints, which
                    // changes with the selected event type.
                    OutlinedTextField(
                        value = groomName.value,
                        onValueChange = { groomName.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { ThemedText(nameHints.primary, language = language) },
                        leadingIcon = { Icon(Icons.Outlined.Person, contentDescription = null) },
                        singleLine = true
                    )
                    OutlinedTextField(
                        value = brideName.value,
                        onValueChange = { brideName.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { ThemedText(nameHints.secondary, language = language) },
                        leadingIcon = { Icon(Icons.Outlined.Person, contentDescription = null) },
                        singleLine = true
                    )
                    // When the field is hidden, shangliangDate keeps its value, but submit skips
                    // both shangliang checks because showShangliang is false.
                    if (showShangliang) {
                        WeddingPlanDateField(
                            value = shangliangDate.value,
                            onValueChange = { shangliangDate.value = it },
                            label = { L10nText(R.string.wedding_plans_shangliang_date, language = language) },
                            leadingIcon = { Icon(Icons.Outlined.DateRange, contentDescription = null) }
                        )
                    }
                    // The previous wedding date is read before the state is overwritten. That is
                    // what lets the check below tell whether customDate was still following it.
                    WeddingPlanDateField(
                        value = weddingDate.value,
                        onValueChange = { value ->
                            // The custom segment date and the shangliang date follow the wedding date
                            // unless they were set to something else.
                            val previousWedding = weddingDate.value
                            weddingDate.value = value
                            if (customDate.value.isBlank() ||
                                customDate.value == previousWedding
                            ) {
                                // Example: wedding date W1 changes to W2. A customDate equal to
                                // W1, or a blank one, becomes W2; a customDate set to some other
                                // day D stays D.
                                customDate.value = value
                            }
                            if (showShangliang && (
                                    shangliangDate.value.isBlank() ||
                                        WeddingPlanPresetLogic.daysBefore(
                                            value,
                                            shangliangDate.value
                                        ) < 1
                                    )
                            ) {
                                // Uses the same daysBefore(wedding, shangliang) < 1 test that
                                // submit rejects. A shangliang date that the new wedding date
                                // would make invalid, or a blank one, is therefore replaced with
                                // defaultShangliangDate instead of surfacing as a submit error.
                                shangliangDate.value = WeddingPlanPresetLogic.defaultShangliangDate(value)
                            }
                        },
                        label = { L10nText(R.string.wedding_plans_wedding_date, language = language) },
                        leadingIcon = { Icon(Icons.Outlined.DateRange, contentDescription = null) }
                    )
                }
                // Step 2 lists the selected catalog segments in order, followed by the custom
                // segments.
                if (!isLoadingPresets.value && createStep.intValue == 2) {
                    PlanHintCallout(text = stringResource(R.string.wedding_plans_selected_list_hint))
                    // Counts only true entries. The displayed total adds the custom segments, so 3
                    // selected plus 2 custom shows 5.
                    val selectedCount = selectedSegments.count { entry -> entry.value }
                    ThemedText(
                        text = stringResource(
                            R.string.wedding_plans_selected_count_format,
                            selectedCount + customSegments.value.size
                        ),
                        language = language,
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    )
                    // Opens the library dialog, which is rendered outside the Scaffold further
                    // below.
                    Button(
                        onClick = { showSegmentLibrary.value = true },
                        modifier = Modifier.fillMaxWidth()
                    ) { L10nText(R.string.wedding_plans_add_segment, language = language) }
                    // Appears only when neither list has anything, which matches the case where
                    // canSubmit is false for lack of segments.
                    if (orderedSelectedItems.isEmpty() && customSegments.value.isEmpty()) {
                        ThemedText(
                            text = stringResource(R.string.wedding_plans_no_segments),
                            language = language,
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        )
                    }
                    if (orderedSelectedItems.isNotEmpty()) {
                        planSectionTitle(
                            WeddingPlanIconography.Section.FlowOrder,
                            stringResource(R.string.wedding_plans_selected_flow_order)
                        )
                        // The reorder hint and the up and down buttons appear only with at least
                        // two ordered items.
                        if (orderedSelectedItems.size > 1) {
                            PlanHintCallout(
                                text = stringResource(R.string.wedding_plans_drag_to_reorder_hint)
                            )
                        }
                        orderedSelectedItems.forEachIndexed { index, item ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 6.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    imageVector = WeddingPlanIconography.segmentIcon(item),
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = MaterialTheme.colorScheme.primary
                                )
                                ThemedText(
                                    item.displayLine(language),
                                    modifier = Modifier.weight(1f),
                                    language = language,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                                if (orderedSelectedItems.size > 1) {
                                    // Up is disabled on the first row and Down on the last, so
                                    // moveSegmentOrder is called with -1 only from index 1 onward
                                    // and with +1 only below lastIndex.
                                    IconButton(
                                        onClick = { moveSegmentOrder(selectedSegmentOrder, index, -1) },
                                        enabled = index > 0
                                    ) {
                                        Icon(
                                            imageVector = WeddingPlanIconography.moveUpIcon(),
                                            contentDescription = null
                                        )
                                    }
                                    IconButton(
                                        onClick = { moveSegmentOrder(selectedSegmentOrder, index, 1) },
                                        enabled = index < orderedSelectedItems.lastIndex
                                    ) {
                                        Icon(
                                            imageVector = WeddingPlanIconography.moveDownIcon(),
                                            contentDescription = null
                                        )
                                    }
                                }
                                // Removes the key from both maps first, then updates the order,
                                // the same sequence the library dialog uses for an uncheck.
                                TextButton(onClick = {
                                    selectedSegments.remove(item.segmentKey)
                                    timelineVisible.remove(item.segmentKey)
                                    onSegmentSelectionChanged(selectedSegmentOrder, item.segmentKey, false)
                                }) { L10nText(R.string.wedding_plans_remove, language = language) }
                            }
                        }
                    }
                    if (customSegments.value.isNotEmpty()) {
                        planSectionTitle(
                            WeddingPlanIconography.Section.CustomSegment,
                            stringResource(R.string.wedding_plans_add_custom_segment)
                        )
                    }
                    // Custom rows are identified by list index, which the Remove button below
                    // relies on.
                    customSegments.value.forEachIndexed { index, custom ->
                        val binding = serviceBindingOptions.value.find { it.key == custom.serviceBindingKey }
                        // If the stored binding key is not among the loaded options, the label is
                        // empty and the row shows an empty middle part.
                        val bindingLabel = binding?.label(language).orEmpty()
                        // Produces "D · " for a non-blank date D and nothing otherwise. A row then
                        // reads title · binding label · D · time.
                        val datePart = custom.eventDate?.takeIf { eventDate -> eventDate.isNotBlank() }
                            ?.let { eventDate -> "$eventDate · " }.orEmpty()
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                imageVector = WeddingPlanIconography.serviceBindingIcon(custom.serviceBindingKey),
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = MaterialTheme.colorScheme.primary
                            )
                            ThemedText(
                                "${custom.titleZh} · $bindingLabel · $datePart${custom.eventTime}",
                                modifier = Modifier.weight(1f),
                                language = language,
                                style = MaterialTheme.typography.bodySmall
                            )
                            // Copies the list, drops the entry at this row's index and assigns the
                            // copy. Assigning a new list is what makes the state notify
                            // recomposition.
                            TextButton(onClick = {
                                val nextCustoms = customSegments.value.toMutableList()
                                nextCustoms.removeAt(index)
                                customSegments.value = nextCustoms
                            }) { L10nText(R.string.wedding_plans_remove, language = language) }
                        }
                    }
                }
                // The navigation row is hidden while presets load, so no step change or submit can
                // happen before the state is seeded.
                if (!isLoadingPresets.value) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Back appears on steps 1 and 2. The clamp keeps the step at 0 or above.
                        if (createStep.intValue > 0) {
                            OutlinedButton(
                                onClick = {
                                    createStep.intValue = (createStep.intValue - 1).coerceAtLeast(0)
                                },
                                modifier = Modifier.weight(1f)
                            ) { L10nText(R.string.wedding_plans_back, language = language) }
                        }
                        // Next appears on steps 0 and 1. On step 0 it needs a selected key, and on
                        // step 1 it is always enabled.
                        if (createStep.intValue < 2) {
                            Button(
                                onClick = {
                                    createStep.intValue = (createStep.intValue + 1).coerceAtMost(2)
                                },
                                modifier = Modifier.weight(1f),
                                enabled = createStep.intValue != 0 || selectedKey.value.isNotEmpty()
                            ) { L10nText(R.string.wedding_plans_next, language = language) }
                        } else {
                            // On step 2 the Submit button replaces Next. Its enabled state uses
                            // canSubmit, and submit repeats the checks and adds the shangliang
                            // date rules.
                            Button(
                                onClick = {
                                    submit(
                                        context, selectedSegments, canSubmit, showShangliang, scope,
                                        isSubmitting, weddingDate, errorMessage, customSegments,
                                        shangliangDate, onDone, selectedSegmentOrder, timelineVisible,
                                        api, selectedKey, groomName, brideName, eventTitle, regionLabel
                                    )
                                },
                                modifier = Modifier.weight(1f),
                                enabled = !isSubmitting.value && canSubmit
                            ) { L10nText(R.string.wedding_plans_submit, language = language) }
                        }
                    }
                }
            }
            // Drawn in the Box over the column while a create request runs. The form stays on
            // screen underneath, with Submit disabled.
            if (isSubmitting.value) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }

    // selectedKeys passes only keys mapped to true, so entries removed on uncheck never show as
    // checked.
    if (showSegmentLibrary.value) {
        SegmentLibraryDialog(
            groups = groups,
            language = language,
            selectedKeys = selectedSegments.filterValues { it }.keys,
            onToggle = { key, checked ->
                if (checked) {
                    // Checking a segment seeds its timeline visibility from the catalog default.
                    // If the key is missing from the filtered catalog, no visibility entry is
                    // stored, and submit then sends true.
                    selectedSegments[key] = true
                    catalog.find { it.segmentKey == key }?.let { item ->
                        timelineVisible[key] = item.resolvesDefaultShowOnTimeline
                    }
                } else {
                    selectedSegments.remove(key)
                    timelineVisible.remove(key)
                }
                onSegmentSelectionChanged(selectedSegmentOrder, key, checked)
            },
            onDismiss = { showSegmentLibrary.value = false },
            onCustom = {
                showSegmentLibrary.value = false
                showCustomSegmentForm.value = true
            }
        )
    }

    // The custom-segment dialog keeps its field values in screen-level state, so they survive
    // closing and reopening the dialog.
    if (showCustomSegmentForm.value) {
        AlertDialog(
            onDismissRequest = { showCustomSegmentForm.value = false },
            confirmButton = {
                TextButton(onClick = {
                    val title = customTitle.value.trim()
                    if (title.isEmpty()) {
                        errorMessage.value = context.getString(R.string.wedding_plans_custom_segment_name_required)
                        return@TextButton
                    }
                    val date = customDate.value.trim()
                    if (date.isEmpty()) {
                        errorMessage.value = context.getString(R.string.wedding_plans_segment_date_required)
                        return@TextButton
                    }
                    customSegments.value = customSegments.value + CustomSegmentCreateBodyDto(
                        title,
                        customTime.value.ifBlank { "12:00" },
                        date,
                        "fixed",
                        customServiceBindingKey.value,
                        customShowOnTimeline.value
                    )
                    customTitle.value = ""
                    showCustomSegmentForm.value = false
                    Toast.makeText(
                        context,
                        context.getString(R.string.wedding_plans_custom_added),
                        Toast.LENGTH_SHORT
                    ).show()
                }) { L10nText(R.string.common_confirm, language = language) }
            },
            dismissButton = {
                TextButton(onClick = { showCustomSegmentForm.value = false }) {
                    L10nText(R.string.common_cancel, language = language)
                }
            },
            title = {
                L10nText(R.string.wedding_plans_add_custom_segment, language = language)
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedTextField(
                        value = customTitle.value,
                        onValueChange = { customTitle.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { L10nText(R.string.wedding_plans_custom_title, language = language) }
                    )
                    // The binding picker appears only when options were loaded. Otherwise the
                    // default key is used without any choice.
                    if (serviceBindingOptions.value.isNotEmpty()) {
                        ExposedDropdownMenuBox(
                            expanded = bindingExpanded.value,
                            onExpandedChange = { bindingExpanded.value = it }
                        ) {
                            OutlinedTextField(
                                value = serviceBindingOptions.value.find { it.key == customServiceBindingKey.value }
                                    ?.label(language)
                                    .orEmpty(),
                                onValueChange = {},
                                readOnly = true,
                                modifier = Modifier
                                    .menuAnchor()
                                    .fillMaxWidth(),
                                leadingIcon = {
                                    Icon(
                                        WeddingPlanIconography.serviceBindingIcon(customServiceBindingKey.value),
                                        contentDescription = null
                                    )
                                },
                                label = { L10nText(R.string.wedding_plans_service_binding, language = language) },
                                trailingIcon = {
                                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = bindingExpanded.value)
                                }
                            )
                            ExposedDropdownMenu(
                                expanded = bindingExpanded.value,
                                onDismissRequest = { bindingExpanded.value = false }
                            ) {
                                serviceBindingOptions.value.forEach { option ->
                                    DropdownMenuItem(
                                        leadingIcon = {
                                            Icon(
                                                WeddingPlanIconography.serviceBindingIcon(option.key),
                                                contentDescription = null,
                                                modifier = Modifier.size(20.dp)
                                            )
                                        },
                                        text = { ThemedText(option.label(language), language = language) },
                                        onClick = {
                                            bindingExpanded.value = false
                                            customServiceBindingKey.value = option.key
                                            customShowOnTimeline.value = option.defaultShowOnTimeline != false
                                        }
                                    )
                                }
                            }
                        }
                    }
                    // Starts as today and follows the wedding date through the step-1 handler
                    // until the user sets a different day here.
                    WeddingPlanDateField(
                        value = customDate.value,
                        onValueChange = { customDate.value = it },
                        label = { L10nText(R.string.wedding_plans_custom_date, language = language) }
                    )
                    OutlinedTextField(
                        value = customTime.value,
                        onValueChange = { customTime.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { L10nText(R.string.wedding_plans_custom_time, language = language) }
                    )
                    // RowSwitch reads the language from the composition local, so none is passed
                    // here.
                    RowSwitch(
                        label = stringResource(R.string.wedding_plans_show_on_timeline),
                        checked = customShowOnTimeline.value,
                        onCheckedChange = { customShowOnTimeline.value = it }
                    )
                }
            }
        )
    }

    // Read once into msg so the dialog's text lambda sees a non-null value. Dismissing or
    // confirming sets it back to null, which removes the dialog.
    val msg = errorMessage.value
    if (msg != null) {
        AlertDialog(
            onDismissRequest = { errorMessage.value = null },
            confirmButton = {
                TextButton(onClick = { errorMessage.value = null }) {
                    L10nText(R.string.common_ok, language = language)
                }
            },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(msg, language = language) }
        )
    }
}

// Selecting a segment seeds its timeline visibility from the catalog default;
// deselecting drops both entries.
private fun segmentToggleRowChecked(
  selection: MutableMap<String, Boolean>,
  row: SegmentCatalogItemDto,
  showOnTimeline: MutableMap<String, Boolean>,
  onSegmentSelected: (String, Boolean) -> Unit,
  it: Boolean,
) {
  if (it) {
    selection[row.segmentKey] = true
    showOnTimeline[row.segmentKey] = row.resolvesDefaultShowOnTimeline
  } else {
    selection.remove(row.segmentKey)
    showOnTimeline.remove(row.segmentKey)
  }
  onSegmentSelected(row.segmentKey, it)
}

private fun segmentToggleRowSwitchState(showOnTimeline: MutableMap<String, Boolean>, row: SegmentCatalogItemDto, v: Boolean) {
  showOnTimeline[row.segmentKey] = v
}

/**
 * Lays out a label, with an optional leading icon, in a weighted row and pushes the switch to the
 * far end. The language comes from LocalAppLanguage rather than a parameter.
 */
@Composable
private fun RowSwitch(
  label: String,
  checked: Boolean,
  modifier: Modifier = Modifier,
  icon: ImageVector? = null,
  onCheckedChange: (Boolean) -> Unit,
) {
  val language = LocalAppLanguage.current
  Row(
    modifier = modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Row(
      modifier = Modifier.weight(1f),
      horizontalArrangement = Arrangement.spacedBy(8.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      if (icon != null) {
        Icon(icon, null, modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.primary)
      }
      ThemedText(label, style = MaterialTheme.typography.bodyMedium, language = language)
    }
    Switch(checked = checked, onCheckedChange = onCheckedChange)
  }
}

/**
 * Formats the current instant in the device's default time zone. Locale.US keeps the yyyy-MM-dd
 * digits ASCII whatever the device locale is.
 */
private fun todayString(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

private fun setEventTypes(eventTypes: MutableState<List<WeddingPlanEventTypeDto>>, it: List<WeddingPlanEventTypeDto>) { eventTypes.value = it }

private fun setSegments(segments: MutableState<List<SegmentCatalogItemDto>>, it: List<SegmentCatalogItemDto>) { segments.value = it }

private fun setServiceBindings(serviceBindings: MutableState<List<ServiceBindingOptionDto>>, it: List<ServiceBindingOptionDto>) { serviceBindings.value = it }

private fun setText12(base: MutableState<String>, it: String) { base.value = it }

private fun setText18(weddingDate: MutableState<String>, it: String) { weddingDate.value = it }

private fun setText21(weddingWindowEnd: MutableState<String>, it: String) { weddingWindowEnd.value = it }

private fun setText24(planStartDate: MutableState<String>, it: String) { planStartDate.value = it }

private fun setText27(planEndDate: MutableState<String>, it: String) { planEndDate.value = it }

private fun setText30(guestCount: MutableState<String>, it: String) { guestCount.value = it }

private fun setText33(estimatedBudget: MutableState<String>, it: String) { estimatedBudget.value = it }

private fun setStringList38(selectedEventTypeKeys: MutableState<List<String>>, it: List<String>) { selectedEventTypeKeys.value = it }

private fun setText41(theme: MutableState<String>, it: String) { theme.value = it }

private fun setText44(color: MutableState<String>, it: String) { color.value = it }

private fun setText47(target: MutableState<String>, it: String) { target.value = it }

internal fun setText50(desc: MutableState<String>, it: String) { desc.value = it }

private fun setCustomSegments(customSegments: MutableState<List<CustomSegmentCreateBodyDto>>, it: List<CustomSegmentCreateBodyDto>) { customSegments.value = it }

private fun setText68(name: MutableState<String>, it: String) { name.value = it }

private fun setIntValue71(step: MutableIntState, value: Int) { step.intValue = value }

internal fun setSelectedEventType(selectedKey: MutableState<String>, it: String) { selectedKey.value = it }

internal fun setEventLabel(eventTitle: MutableState<String>, it: String) { eventTitle.value = it }

internal fun setSegmentOrder(selectedSegmentOrder: MutableState<List<String>>, it: List<String>) { selectedSegmentOrder.value = it }

internal fun setShangliangDate(shangliangDate: MutableState<String>, it: String) { shangliangDate.value = it }

// Validates the form and creates the wedding plan in the background.
private fun submit(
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
    // Stops a second call from starting another request while one is in flight. isSubmitting is
    // set below before the launch, so a repeat call in the same frame returns here.
    if (isSubmitting.value) return
    // The checks run in order: wedding date, at least one segment, canSubmit, then the shangliang
    // rules. canSubmit also needs a non-empty selectedKey, and that case returns silently without
    // a message.
    if (weddingDate.value.trim().isEmpty()) {
        errorMessage.value = context.getString(R.string.wedding_plans_main_date_required)
        return
    }
    if (selectedSegments.values.none { it } && customSegments.value.isEmpty()) {
        errorMessage.value = context.getString(R.string.wedding_plans_segment_required)
        return
    }
    if (!canSubmit) return
    // Both shangliang checks apply only when the event type shows that field. They match the test
    // the wedding-date handler uses to replace the shangliang date.
    if (showShangliang) {
        if (shangliangDate.value.isBlank()) {
            errorMessage.value = context.getString(R.string.wedding_plans_shangliang_date_required)
            return
        }
        if (WeddingPlanPresetLogic.daysBefore(weddingDate.value, shangliangDate.value) < 1) {
            errorMessage.value =
                context.getString(R.string.wedding_plans_shangliang_date_before_main)
            return
        }
    }
    // Set synchronously before the coroutine starts, which blocks re-entry and shows the overlay
    // spinner. Clearing errorMessage drops any earlier validation error.
    isSubmitting.value = true
    errorMessage.value = null
    scope.launch {
        try {
            // Keeps the user's order but only keys still marked true. Unlike the on-screen list,
            // keys are not filtered against the current catalog.
            val keptKeys = selectedSegmentOrder.value.filter { selectedSegments[it] == true }
            // One override per kept key. A segment with no visibility entry is sent with
            // showOnTimeline true.
            val overrides = keptKeys.associateWith {
                SegmentOverrideCreateBodyDto(showOnTimeline = timelineVisible[it] ?: true)
            }
            // The create call runs on the IO dispatcher and reads the state holders there; it gets
            // all of them together with the kept keys and overrides.
            val dto = withContext(Dispatchers.IO) {
                createWeddingPlanDetail(
                    api, showShangliang, keptKeys, overrides, weddingDate, selectedKey,
                    groomName, brideName, eventTitle, regionLabel, shangliangDate, customSegments,
                )
            }
            // The auto-pick flag is cleared only after the plan was created.
            WeddingPlanTemplatePickStore.autoPickOnNextBoard = false
            // Called only after the create returns, with the new plan's id.
            onDone(dto.id)
        } catch (err: Exception) {
            // Coroutine cancellation is rethrown. Other cancellation-type errors end the submit
            // without any message, and every other error shows its message or a generic
            // create-failed string.
            if (err.isRequestCancellation()) {
                if (err is CancellationException) throw err
            } else {
                errorMessage.value = err.message ?: context.getString(R.string.wedding_plans_create_failed)
            }
        } finally {
            // Clears the flag in every outcome so the Submit button re-enables after a failure. On
            // success this runs after onDone has already been called.
            isSubmitting.value = false
        }
    }
}
