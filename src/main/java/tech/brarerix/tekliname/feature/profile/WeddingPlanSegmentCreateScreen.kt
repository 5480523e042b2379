/*
 * Builds the form for adding a custom wedding-plan segment as a Compose screen that binds each
 * input two-way to a flow in WeddingPlanSegmentCreateViewModel, showing the flow's value and
 * writing edits straight back into it. The view model comes from a factory given the context and
 * segmentId, and it loads once per id. Its state object decides whether the binding options
 * appear, whether saving is allowed, and when the loading spinner and the error dialog show.
 * Saving is handed to the model together with onDone, so the model decides when the caller is told
 * to leave.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun WeddingPlanSegmentCreateScreen(
    segmentId: Int,
    language: AppLanguage,
    onDone: () -> Unit,
) {
    val ctx = LocalContext.current
    // viewModel returns the instance the current ViewModelStoreOwner already holds if there is
    // one, so the factory, and the segmentId it captures, is used only when the model is first
    // created for that owner.
    val model: WeddingPlanSegmentCreateViewModel = viewModel(
        factory = WeddingPlanSegmentCreateViewModel.factory(ctx, segmentId),
    )
    // Each collectAsState subscribes to one flow and recomposes this screen when it emits; state
    // bundles the flags, lists and error, while each of the other flows backs a single input.
    val state by model.state.collectAsState()
    val titleZh by model.titleZh.collectAsState()
    val date by model.eventDate.collectAsState()
    val time by model.eventTime.collectAsState()
    val bindingKey by model.selectedBindingKey.collectAsState()
    val showOnTimeline by model.showOnTimeline.collectAsState()
    val venue by model.venueDisplayName.collectAsState()
    val location by model.locationText.collectAsState()
    // Whether the optional venue and location fields are expanded; it is kept only with remember
    // and never reaches the model, so it starts collapsed again whenever the composition is
    // recreated.
    var more by remember { mutableStateOf(false) }

    // Keyed on segmentId, so load runs on first composition and again only when the id changes,
    // not on recomposition. When the composition is recreated while the view model survives, load
    // returns at once if it has already filled the fields, so the user's edits stay.
    LaunchedEffect(segmentId) { model.load() }

    Scaffold(
        topBar = {
            TopAppBar(title = { L10nText(R.string.wedding_plans_custom_segment_title, language = language) })
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Two-way binding: the field shows the flow's current value and each keystroke
                // replaces it, so the model holds exactly what is on screen.
                OutlinedTextField(
                    value = titleZh,
                    onValueChange = { model.titleZh.value = it },
                    label = { L10nText(R.string.wedding_plans_segment_title, language = language) },
                    modifier = Modifier.fillMaxWidth(),
                )
                WeddingPlanDateField(
                    value = date,
                    onValueChange = { model.eventDate.value = it },
                    label = { L10nText(R.string.wedding_plans_wedding_date, language = language) },
                )
                OutlinedTextField(
                    value = time,
                    onValueChange = { model.eventTime.value = it },
                    label = { L10nText(R.string.wedding_plans_book_start_time, language = language) },
                    modifier = Modifier.fillMaxWidth(),
                )
                // The whole binding section (heading, option buttons and hint) is left out while
                // the model offers no options.
                if (state.bindingOptions.isNotEmpty()) {
                    L10nText(R.string.wedding_plans_service_binding_type, language = language)
                    // The option's key is written to selectedBindingKey before
                    // applyBindingTimelineDefault is called, so that call runs with the newly
                    // chosen key already in place.
                    state.bindingOptions.forEach { opt ->
                        TextButton(
                            onClick = {
                                model.selectedBindingKey.value = opt.key
                                model.applyBindingTimelineDefault()
                            },
                        ) {
                            ThemedText(opt.label(language), language = language)
                        }
                    }
                    L10nText(
                        R.string.wedding_plans_service_binding_hint,
                        language = language,
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        ),
                    )
                }
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    L10nText(R.string.wedding_plans_show_on_timeline, language = language)
                    // The switch writes the flag directly with no further call, unlike a binding
                    // click, which also calls applyBindingTimelineDefault.
                    Switch(
                        checked = showOnTimeline,
                        onCheckedChange = { model.showOnTimeline.value = it },
                    )
                }
                L10nText(
                    R.string.wedding_plans_show_on_timeline_hint,
                    language = language,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    ),
                )
                // The button's label follows the flag: it reads as the collapse text while
                // expanded and as the more-section text while collapsed.
                TextButton(onClick = { more = !more }) {
                    L10nText(
                        if (more) R.string.wedding_plans_detail_collapse
                        else R.string.wedding_plans_more_section,
                        language = language,
                    )
                }
                // Collapsing only drops these fields from the layout; venue and location keep
                // their values in the model while hidden.
                if (more) {
                    OutlinedTextField(
                        value = venue,
                        onValueChange = { model.venueDisplayName.value = it },
                        label = { L10nText(R.string.wedding_plans_venue_name, language = language) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    OutlinedTextField(
                        value = location,
                        onValueChange = { model.locationText.value = it },
                        label = { L10nText(R.string.wedding_plans_location_text, language = language) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                // Disabled while either flag is set, so a second tap cannot start another save and
                // saving cannot begin during a load. For example, isLoading true with isSaving
                // false gives enabled = false.
                Button(
                    onClick = { model.save(onDone) },
                    enabled = !state.isSaving && !state.isLoading,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // While a save runs, the saving text replaces the add label, and the button is
                    // disabled at the same time.
                    if (state.isSaving) {
                        L10nText(R.string.common_saving, language = language)
                    } else {
                        L10nText(R.string.wedding_plans_segment_add, language = language)
                    }
                }
            }
            // Declared after the Column inside the same Box, so the spinner is drawn on top of the
            // form, centred, for as long as isLoading holds.
            if (state.isLoading) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
        }
    }

    // The dialog exists only while errorMessage is non-null. Tapping outside and pressing OK both
    // call dismissError, and the dialog closes only once the model clears the message and state
    // recomposes.
    state.errorMessage?.let { msg ->
        AlertDialog(
            onDismissRequest = { model.dismissError() },
            confirmButton = {
                TextButton(onClick = { model.dismissError() }) {
                    L10nText(R.string.common_ok, language = language)
                }
            },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(msg, language = language) },
        )
    }
}
