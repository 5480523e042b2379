/*
 * Renders the editable fields of a booking-change form as a composable function object that keeps
 * no state of its own and reads and writes MutableState holders owned by the caller. The caller
 * creates these states and reacts to them. Tapping the date button only sets showDatePicker, so
 * the caller must show a picker and write the chosen value into dateText. Typed time and note text
 * go straight into their states, and any validationMessage the caller sets appears in error colour
 * at the bottom.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.UserOrderDetailDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

// Scrollable body of the modify-booking dialog: date picker button, time, resource and note fields.
internal class ModifyBookingDialogContent(
    private val language: AppLanguage,
    private val timeText: MutableState<String>,
    private val detail: UserOrderDetailDto,
    private val note: MutableState<String>,
    private val showDatePicker: MutableState<Boolean>,
    private val dateText: MutableState<String?>,
    private val validationMessage: MutableState<String?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            ThemedText(WeddingPlanStringRes.get(R.string.orders_modify_booking_hint, language), language = language)
            // The button only raises the flag. Its label falls back to the date-required prompt
            // while dateText is null.
            OutlinedButton(onClick = { showDatePicker.value = true }, modifier = Modifier.fillMaxWidth()) {
                ThemedText(
                    dateText.value ?: WeddingPlanStringRes.get(R.string.vendor_detail_date_required, language),
                    language = language,
                )
            }
            // The time is kept as raw typed text, and nothing here parses or checks its format.
            OutlinedTextField(
                value = timeText.value,
                onValueChange = { timeText.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = {
                    ThemedText(
                        WeddingPlanStringRes.get(R.string.vendor_detail_time_placeholder, language),
                        language = language,
                    )
                },
                singleLine = true,
            )
            // The resource row appears only when the name is non-null and not blank after
            // trimming. For example, "  " hides the row, while " Hall A " shows "Hall A".
            detail.bookableResourceName?.trim()?.takeIf { it.isNotEmpty() }?.let { resourceName ->
                Column {
                    L10nText(resId = R.string.orders_modify_booking_resource, language = language)
                    ThemedText(resourceName, language = language)
                }
            }
            OutlinedTextField(
                value = note.value,
                onValueChange = { note.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = {
                    ThemedText(WeddingPlanStringRes.get(R.string.orders_note_label, language), language = language)
                },
                placeholder = {
                    ThemedText(WeddingPlanStringRes.get(R.string.orders_note_placeholder, language), language = language)
                },
                minLines = 2,
            )
            // Nothing is drawn while the message is null, so clearing it removes the error line.
            validationMessage.value?.let { msg ->
                ThemedText(
                    msg,
                    language = language,
                    color = MaterialTheme.colorScheme.error,
                )
            }
        }
    }
}
