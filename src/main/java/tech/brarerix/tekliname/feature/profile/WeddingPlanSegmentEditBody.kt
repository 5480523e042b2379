/*
 * Renders the scrollable edit form for one wedding plan segment as a Compose screen body. Each
 * field reads its value from a State passed in by the caller, and each edit is written to the
 * matching property on the view model, so a field only shows new text once that State reflects the
 * view model's value. The unbook, skip and remove buttons only set their confirm flags to true,
 * and the advanced toggle flips its flag; nothing here resets those flags. Save hands onDone to
 * viewModel.save, which decides when to call it.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Holds no state of its own: every value comes from the constructor and is re-read on each
 * recomposition of invoke, so callers must pass the same State objects the view model updates.
 */
internal class WeddingPlanSegmentEditBody(
    private val state: State<WeddingPlanSegmentEditUiState>,
    private val language: AppLanguage,
    private val viewModel: WeddingPlanSegmentEditViewModel,
    private val onDone: () -> Unit,
    private val titleZh: State<String>,
    private val selectedBindingKey: State<String>,
    private val eventDate: State<String>,
    private val eventTime: State<String>,
    private val showOnTimeline: State<Boolean>,
    private val showAdvanced: MutableState<Boolean>,
    private val venueType: State<String>,
    private val venueDisplayName: State<String>,
    private val locationText: State<String>,
    private val guestCount: State<String>,
    private val tableCount: State<String>,
    private val showUnbookConfirm: MutableState<Boolean>,
    private val showSkipConfirm: MutableState<Boolean>,
    private val showRemoveConfirm: MutableState<Boolean>,
) {
    /**
     * Called like a function with the scaffold's inner padding, which is applied to both the
     * loading and the form layouts.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The spinner only replaces the form while nothing has loaded yet; if a segment is already
        // present, a reload keeps the existing form on screen.
        if (state.value.isLoading && state.value.segment == null) {
            Box(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
            return
        }
        // When loading has finished without a segment, nothing at all is drawn.
        val segment = state.value.segment ?: return

        // The scaffold padding comes before verticalScroll, so that inset stays fixed; the 16dp
        // padding after it scrolls with the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // hasPlatformOrder is nullable, so comparing it with true treats null as not locked;
            // the later fields use != true for the same reason.
            if (segment.hasPlatformOrder == true) {
                L10nText(
                    R.string.wedding_plans_edit_locked_hint,
                    language = language,
                    style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.error),
                )
            }
            // Only custom segments get an editable title and binding choice; all other segments
            // show their localized display title as plain text.
            if (segment.isCustom == true) {
                OutlinedTextField(
                    value = titleZh.value,
                    onValueChange = { viewModel.titleZh.value = it },
                    label = { SegmentTitleLabel(language) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
                if (state.value.bindingOptions.isNotEmpty()) {
                    L10nText(R.string.wedding_plans_service_binding_type, language = language)
                    // The key is written before applyBindingTimelineDefault runs, so the default
                    // is applied with the newly chosen binding already in place.
                    state.value.bindingOptions.forEach { option ->
                        TextButton(
                            onClick = {
                                viewModel.selectedBindingKey.value = option.key
                                viewModel.applyBindingTimelineDefault()
                            },
                        ) {
                            WeddingPlanBindingOptionText(option, language, selectedBindingKey)
                        }
                    }
                    L10nText(
                        R.string.wedding_plans_service_binding_hint,
                        language = language,
                        style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                    )
                }
            } else {
                ThemedText(
                    text = segment.displayTitle(language),
                    language = language,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            // Date and time are disabled only when hasPlatformOrder is exactly true; null or false
            // leaves them editable.
            WeddingPlanDateField(
                value = eventDate.value,
                onValueChange = { viewModel.eventDate.value = it },
                label = { WeddingPlanWeddingDateLabel(language) },
                enabled = segment.hasPlatformOrder != true,
            )
            OutlinedTextField(
                value = eventTime.value,
                onValueChange = { viewModel.eventTime.value = it },
                label = { WeddingPlanBookStartTimeLabel(language) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                enabled = segment.hasPlatformOrder != true,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                L10nText(R.string.wedding_plans_show_on_timeline, language = language)
                // The switch does not toggle itself; it shows showOnTimeline, so it only moves
                // once that State reflects the view model's new value.
                Switch(
                    checked = showOnTimeline.value,
                    onCheckedChange = { viewModel.showOnTimeline.value = it },
                )
            }
            L10nText(
                R.string.wedding_plans_show_on_timeline_hint,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
            // Unlike the form fields, this flag is flipped directly on the MutableState the caller
            // owns, so it is view-only and never reaches the view model.
            TextButton(onClick = { showAdvanced.value = !showAdvanced.value }) {
                ShowAdvancedToggleText(language, showAdvanced)
            }
            if (showAdvanced.value) {
                // The venue type picker is shown only for non-custom segments, and it follows the
                // same platform-order lock as date and time.
                if (segment.isCustom != true) {
                    VenueTypePicker(
                        selected = venueType.value,
                        language = language,
                        enabled = segment.hasPlatformOrder != true,
                        onSelect = { viewModel.venueType.value = it },
                    )
                }
                // Venue name, location, guest count and table count have no enabled flag, so they
                // stay editable even when the segment has a platform order.
                OutlinedTextField(
                    value = venueDisplayName.value,
                    onValueChange = { viewModel.venueDisplayName.value = it },
                    label = { VenueNameLabel(language) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
                OutlinedTextField(
                    value = locationText.value,
                    onValueChange = { viewModel.locationText.value = it },
                    label = { LocationLabel(language) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
                // Guest and table counts are kept as raw strings; nothing here parses or limits
                // them to digits.
                OutlinedTextField(
                    value = guestCount.value,
                    onValueChange = { viewModel.guestCount.value = it },
                    label = { GuestCountLabel(language) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
                OutlinedTextField(
                    value = tableCount.value,
                    onValueChange = { viewModel.tableCount.value = it },
                    label = { TableCountLabel(language) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
                // Unbook depends on the isBooked property, while the remove button below depends
                // on the status string.
                if (segment.isBooked) {
                    OutlinedButton(
                        onClick = { showUnbookConfirm.value = true },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        UnbookSegmentButtonText(language)
                    }
                }
                // The checks use exact string matches, so skip is hidden only when status is
                // exactly "skipped", and remove only when it is exactly "booked".
                if (segment.status != "skipped") {
                    TextButton(onClick = { showSkipConfirm.value = true }) {
                        WeddingPlanSkipSegmentText(language)
                    }
                }
                if (segment.status != "booked") {
                    OutlinedButton(
                        onClick = { showRemoveConfirm.value = true },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        WeddingPlanRemoveSegmentText(language)
                    }
                }
            }
            // Disabling the button while isSaving is true stops a second save from starting before
            // the first one finishes.
            Button(
                onClick = { viewModel.save(onDone) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.value.isSaving,
            ) {
                // The label receives the whole state, so it can react to any field in it, such as
                // isSaving.
                WeddingPlanSaveButtonLabel(language, state)
            }
            // This hint is drawn below the save button on every segment, whatever its status.
            L10nText(
                R.string.wedding_plans_segment_sync_hint,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
            )
        }
    }
}
