/*
 * Builds the item-content lambda for a lazy list of availability rows. Each index is looked up in
 * items and drawn as an AvailabilityRow. The MutableState holders pass through unchanged, so the
 * row's image-preview and book callbacks can write into state shared with the rest of the screen.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.SegmentAvailabilityItemDto

/**
 * The index must lie within items, or items[index] throws. The book callback is remembered with
 * bookDatePast, context, planTime, date and item as keys, so it is rebuilt when any of these
 * changes. The preview setter is remembered with no keys, so it is created once for each item
 * composition.
 */
internal fun AvailabilityItemContent(
    items: List<SegmentAvailabilityItemDto>,
    language: AppLanguage,
    planTime: String,
    bookDatePast: Boolean,
    context: Context,
    date: String,
    isBooking: MutableState<Boolean>,
    imagePreview: MutableState<AvailabilityImagePreviewRequest?>,
    errorMessage: MutableState<String>,
    rulesAckedMerchants: MutableState<Set<Int>>,
    pendingRulesItem: MutableState<SegmentAvailabilityItemDto?>,
    pendingRulesThenOpenPanel: MutableState<Boolean>,
    panelStartTime: MutableState<String>,
    panelDuration: MutableState<Int?>,
    bookPanelStep: MutableState<Int>,
    bookingPanelItem: MutableState<SegmentAvailabilityItemDto?>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    AvailabilityRow(item = item, language = language, planTime = planTime, isBooking = isBooking.value, bookingDisabled = bookDatePast, onImagePreview = remember { ImagePreviewSetter(imagePreview) }, onBook = remember(bookDatePast, context, planTime, date, item) { AvailabilityBookAction(item, bookDatePast, context, errorMessage, rulesAckedMerchants, pendingRulesItem, pendingRulesThenOpenPanel, planTime, date, panelStartTime, panelDuration, bookPanelStep, bookingPanelItem) })
}
