/*
 * Adds rows for the order's event time and location and, when the order allows it, a button that
 * opens a calendar insert screen for the event. Messages from the button go through the view model
 * in the chosen language.
 */
package tech.brarerix.tekliname.feature.orders

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.UserOrderDetailDto
import tech.brarerix.tekliname.core.orders.OrderCalendarHelper

@Composable
internal fun ColumnScope.OrderEventRows(detail: UserOrderDetailDto, language: AppLanguage, vm: OrderDetailViewModel, context: Context) {
    // Falls back to bookingDate when eventDate is null; if both are null, no time row appears.
    val eventDate = detail.eventDate ?: detail.bookingDate
    // Compared case-insensitively, so "Pending" or "PENDING" also switch the label; null counts as
    // not pending.
    val label = if (detail.rescheduleStatus.orEmpty().equals("pending", ignoreCase = true)) R.string.orders_current_service_time_label else R.string.orders_event_date
    // Shown as "yyyy-MM-dd HH:mm", whether or not the date could be formatted
    (detail.formatDate(eventDate) ?: eventDate)?.take(16)?.replace('T', ' ')?.let {
        DetailRow(stringResource(label), it)
    }
    detail.eventLocation?.takeIf { it.isNotBlank() }?.let { DetailRow(stringResource(R.string.orders_event_location), it) }
    if (detail.showsAddCalendarButton) {
        OutlinedButton(
            onClick = {
                val draft = OrderCalendarHelper.buildDraft(detail, language)
                if (draft == null) {
                    // Without a draft there is nothing to insert, so the user gets an error
                    // instead of an activity launch.
                    vm.showError(WeddingPlanStringRes.get(R.string.orders_calendar_no_time, language))
                } else {
                    // runCatching turns a failed startActivity, such as no app handling the
                    // intent, into an error message instead of a crash.
                    runCatching { context.startActivity(OrderCalendarHelper.launchInsertIntent(context, draft)) }
                        .onSuccess { vm.showActionMessage(WeddingPlanStringRes.get(R.string.orders_calendar_added, language)) }
                        .onFailure { vm.showError(WeddingPlanStringRes.get(R.string.orders_calendar_failed, language)) }
                }
            },
            modifier = Modifier.fillMaxWidth(),
        ) { AddCalendarLabel(language) }
    }
}
