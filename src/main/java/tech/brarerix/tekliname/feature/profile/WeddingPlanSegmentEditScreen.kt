/*
 * Shows the editor for one segment of a wedding plan, along with its confirmation and error
 * dialogs. The screen composable gets a view model built for the wedding and segment ids and
 * collects each of its state flows. It starts a load for those ids, then passes every collected
 * value and the four dialog flags to WeddingPlanSegmentEditContent, which draws the body. Dialogs
 * drawn after the Scaffold read those flags and the error message, then call the matching view
 * model action. VenueTypePicker lists venue type keys as buttons and highlights the selected one.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanLabels
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WeddingPlanSegmentEditScreen(
    weddingId: Int,
    segmentId: Int,
    language: AppLanguage,
    onDone: () -> Unit
) {
    val context = LocalContext.current
    // The factory is used only when no view model of this type exists yet for the current owner;
    // otherwise viewModel returns the cached instance, keeping the ids it was first built with.
    val vm: WeddingPlanSegmentEditViewModel = viewModel(
        factory = WeddingPlanSegmentEditViewModel.factory(context, weddingId, segmentId)
    )
    // Each collectAsState triggers recomposition when its flow emits, so every field shown in the
    // content stays in step with the view model.
    val state by vm.state.collectAsState()
    val eventDate by vm.eventDate.collectAsState()
    val eventTime by vm.eventTime.collectAsState()
    val titleZh by vm.titleZh.collectAsState()
    val venueDisplayName by vm.venueDisplayName.collectAsState()
    val locationText by vm.locationText.collectAsState()
    val venueType by vm.venueType.collectAsState()
    val guestCount by vm.guestCount.collectAsState()
    val tableCount by vm.tableCount.collectAsState()
    val showOnTimeline by vm.showOnTimeline.collectAsState()
    val selectedBindingKey by vm.selectedBindingKey.collectAsState()
    // These flags are kept as MutableState objects rather than delegated values, so the content
    // can receive and set them directly. remember keeps them across recomposition but not across
    // recreation of the activity.
    val showSkipConfirm = remember { mutableStateOf(false) }
    val showUnbookConfirm = remember { mutableStateOf(false) }
    val showRemoveConfirm = remember { mutableStateOf(false) }
    val showVenuePicker = remember { mutableStateOf(false) }

    // Keyed on both ids, so load runs on first composition and again whenever either id changes,
    // always on the same view model instance.
    LaunchedEffect(weddingId, segmentId) {
        vm.load()
    }

    Scaffold(
        topBar = {
            TopAppBar(title = { EditSegmentTitleText(language) })
        }
    ) { padding ->
        WeddingPlanSegmentEditContent(
            padding = padding,
            state = state,
            language = language,
            vm = vm,
            onDone = onDone,
            titleZh = titleZh,
            selectedBindingKey = selectedBindingKey,
            eventDate = eventDate,
            eventTime = eventTime,
            showOnTimeline = showOnTimeline,
            showVenuePicker = showVenuePicker,
            venueType = venueType,
            venueDisplayName = venueDisplayName,
            locationText = locationText,
            guestCount = guestCount,
            tableCount = tableCount,
            showUnbookConfirm = showUnbookConfirm,
            showSkipConfirm = showSkipConfirm,
            showRemoveConfirm = showRemoveConfirm
        )
    }

    // The dialog stays up as long as errorMessage is non-null. Both the button and an outside
    // dismissal call dismissError, so it closes only once the view model changes that state.
    state.errorMessage?.let { msg ->
        AlertDialog(
            onDismissRequest = { vm.dismissError() },
            confirmButton = { TextButton(onClick = { vm.dismissError() }) { ErrorDismissLabel(language) } },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(msg, language = language) }
        )
    }

    // The flag is cleared before skip is called, so the dialog closes at once. onDone is handed on
    // so the view model decides when to leave the screen.
    if (showSkipConfirm.value) {
        AlertDialog(
            onDismissRequest = { showSkipConfirm.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showSkipConfirm.value = false
                    vm.skip(onDone = onDone)
                }) { WeddingPlanSkipConfirmText(language) }
            },
            dismissButton = { TextButton(onClick = { showSkipConfirm.value = false }) { WeddingPlanCancelButtonText(language) } },
            title = { L10nText(R.string.wedding_plans_skip_segment, language = language) },
            text = { L10nText(R.string.wedding_plans_skip_hint, language = language) }
        )
    }
    // Same pattern as skip: hide the dialog first, then let unbook call onDone.
    if (showUnbookConfirm.value) {
        AlertDialog(
            onDismissRequest = { showUnbookConfirm.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showUnbookConfirm.value = false
                    vm.unbook(onDone = onDone)
                }) { UnbookConfirmButtonText(language) }
            },
            dismissButton = { TextButton(onClick = { showUnbookConfirm.value = false }) { CancelButtonText(language) } },
            title = { L10nText(R.string.wedding_plans_unbook_segment, language = language) },
            text = { L10nText(R.string.wedding_plans_unbook_hint, language = language) }
        )
    }
    // Deletion follows the same order: the flag is cleared, then deleteSegment receives onDone.
    if (showRemoveConfirm.value) {
        AlertDialog(
            onDismissRequest = { showRemoveConfirm.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showRemoveConfirm.value = false
                    vm.deleteSegment(onDone)
                }) { DeleteConfirmButtonText(language) }
            },
            dismissButton = { TextButton(onClick = { showRemoveConfirm.value = false }) { CancelDeleteButtonText(language) } },
            title = { L10nText(R.string.wedding_plans_remove_segment, language = language) },
            text = { L10nText(R.string.wedding_plans_remove_segment_hint, language = language) }
        )
    }
}

/**
 * Draws one button per venue type key under a label. It only reports the tapped key through
 * onSelect, so the caller must update selected for the highlight to move.
 */
@Composable
internal fun VenueTypePicker(
    selected: String,
    language: AppLanguage,
    enabled: Boolean = true,
    onSelect: (String) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        L10nText(R.string.wedding_plans_venue_type, language = language)
        // Buttons keep the order returned by getVenueTypeKeys. Setting enabled to false disables
        // all of them together.
        for (key in tech.brarerix.tekliname.core.models.WeddingPlanLabels.getVenueTypeKeys()) {
            TextButton(onClick = { onSelect(key) }, enabled = enabled) {
                ThemedText(
                    text = WeddingPlanLabels.venueType(key, language),
                    language = language,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = if (key == selected) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        }
                    )
                )
            }
        }
    }
}
