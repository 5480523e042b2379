package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.SegmentAvailabilityItemDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

// This file shows part of the WeddingPlanSegmentBookScreen top-level functions. This part
// draws the booking panel: the time and duration step, the reference chips, the occupied
// slots and the navigation buttons. Members used here but declared in other parts:
//   @Composable private fun BookStartTimePickerField(language: AppLanguage, value: String, onValueChange: (String) -> Unit)
//   @Composable private fun priceLine(dto: SegmentAvailabilityItemDto): String?
@Composable
private fun BookPanelContent(
    dto: SegmentAvailabilityItemDto,
    dateLabel: String,
    language: AppLanguage,
    startTime: String,
    duration: String,
    step: Int,
    isBooking: Boolean,
    onStartTimeChange: (String) -> Unit,
    onDurationChange: (String) -> Unit,
    onReferenceSelect: (String) -> Unit,
    onNext: () -> Unit,
    onBack: () -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // Stateless two-step panel: every value comes from the caller and every change goes back
    // through a callback. Step 0 edits time and duration, and any other step value shows the
    // confirm view.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        ThemedText(
            dto.resourceName.orEmpty(),
            language = language
        )
        ThemedText(
            "${dto.displayMerchantName} · $dateLabel",
            style = MaterialTheme.typography.bodySmall.copy(
                color = MaterialTheme.colorScheme.onSurfaceVariant
            ),
            language = language,
        )
        // The step matching the current value is drawn in the primary colour. A step value other
        // than 0 or 1 highlights neither step.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            ThemedText(
                "1 ${stringResource(R.string.wedding_plans_book_step_time)}",
                style = MaterialTheme.typography.labelMedium.copy(
                    color = if (step == 0) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                ),
                language = language,
            )
            ThemedText("·", style = MaterialTheme.typography.labelMedium, language = language)
            ThemedText(
                "2 ${stringResource(R.string.wedding_plans_book_step_confirm)}",
                style = MaterialTheme.typography.labelMedium.copy(
                    color = if (step == 1) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                ),
                language = language,
            )
        }
        if (step == 0) {
            // takeIf turns an empty list into null, so both a null and an empty list skip the
            // prompt and the chip row entirely.
            val refs = dto.referenceSessions.orEmpty().takeIf { it.isNotEmpty() }
            if (refs != null) {
                L10nText(R.string.wedding_plans_book_ref_pick, language = language)
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    refs.forEach { ref ->
                        OutlinedButton(onClick = { onReferenceSelect(ref) }) {
                            ThemedText(ref, language = language)
                        }
                    }
                }
            }
            BookStartTimePickerField(
                language = language,
                value = startTime,
                onValueChange = onStartTimeChange,
            )
            OutlinedTextField(
                value = duration,
                onValueChange = onDurationChange,
                modifier = Modifier.fillMaxWidth(),
                label = { L10nText(R.string.wedding_plans_book_duration, language = language) },
                singleLine = true,
            )
            // Same null-or-empty rule as the references: with no occupied slots, the overlap hint
            // is not shown at all.
            dto.occupied.orEmpty().takeIf { it.isNotEmpty() }?.let { occupiedSlots ->
                L10nText(R.string.wedding_plans_book_avoid_overlap, language = language)
                // Missing labels print as empty text, so a slot with no start or end shows as "–"
                // with blanks around it.
                occupiedSlots.forEach { slot ->
                    ThemedText(
                        "${slot.startLabel.orEmpty()}–${slot.endLabel.orEmpty()} ${slot.label.orEmpty()}",
                        style = MaterialTheme.typography.bodySmall,
                        language = language,
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                OutlinedButton(onClick = onCancel, modifier = Modifier.weight(1f)) {
                    L10nText(R.string.common_cancel, language = language)
                }
                // The panel does not check startTime or duration before calling onNext, so any
                // validation is up to the caller.
                Button(onClick = onNext, modifier = Modifier.weight(1f)) {
                    L10nText(R.string.wedding_plans_book_next_confirm, language = language)
                }
            }
        } else {
            // Both values are shown as typed, with no parsing. For example, "14:00" and "3" render
            // as "14:00 · 3h".
            ThemedText(
                "$startTime · ${duration}h",
                language = language,
            )
            // When priceLine returns null, the fee note, total and deposit note are all left out
            // together.
            priceLine(dto)?.let { total ->
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    L10nText(R.string.wedding_plans_book_fee_note, language = language)
                    ThemedText(total, language = language)
                    L10nText(
                        R.string.wedding_plans_book_panel_deposit_note,
                        language = language,
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        ),
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                OutlinedButton(onClick = onBack, modifier = Modifier.weight(1f)) {
                    L10nText(R.string.wedding_plans_book_back_time, language = language)
                }
                // Disabling confirm while isBooking is true blocks repeat taps from firing
                // onConfirm again during a booking in progress.
                Button(
                    onClick = onConfirm,
                    modifier = Modifier.weight(1f),
                    enabled = !isBooking,
                ) {
                    // The spinner replaces the label instead of sitting beside it, so the button
                    // keeps its width while busy.
                    if (isBooking) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            strokeWidth = 2.dp,
                        )
                    } else {
                        L10nText(R.string.wedding_plans_book_confirm, language = language)
                    }
                }
            }
        }
    }
}
