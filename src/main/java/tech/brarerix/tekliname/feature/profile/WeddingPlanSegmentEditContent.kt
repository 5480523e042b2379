/*
 * Passes the segment form's current values to WeddingPlanSegmentEditBody, then calls the function
 * it returns with the scaffold padding. Each plain value is wrapped in rememberUpdatedState. That
 * keeps one State object across recompositions and only swaps its value, so code in the body that
 * reads the State later still sees the newest argument. The four MutableState flags go through
 * unchanged, so the body can open and close the venue picker and the three confirm dialogs by
 * writing to them. The venue picker flag arrives there as showAdvanced.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberUpdatedState
import tech.brarerix.tekliname.core.AppLanguage

/** The segment form: hands the screen's current values and dialog flags to [WeddingPlanSegmentEditBody]. */
@Composable
internal fun WeddingPlanSegmentEditContent(
    padding: PaddingValues,
    state: WeddingPlanSegmentEditUiState,
    language: AppLanguage,
    vm: WeddingPlanSegmentEditViewModel,
    onDone: () -> Unit,
    titleZh: String,
    selectedBindingKey: String,
    eventDate: String,
    eventTime: String,
    showOnTimeline: Boolean,
    showVenuePicker: MutableState<Boolean>,
    venueType: String,
    venueDisplayName: String,
    locationText: String,
    guestCount: String,
    tableCount: String,
    showUnbookConfirm: MutableState<Boolean>,
    showSkipConfirm: MutableState<Boolean>,
    showRemoveConfirm: MutableState<Boolean>,
) {
    // The body's result is invoked right away with padding, so the padding is passed on each call
    // and is not held in a remembered State.
    WeddingPlanSegmentEditBody(
        state = rememberUpdatedState(state),
        language = language,
        viewModel = vm,
        onDone = onDone,
        titleZh = rememberUpdatedState(titleZh),
        selectedBindingKey = rememberUpdatedState(selectedBindingKey),
        eventDate = rememberUpdatedState(eventDate),
        eventTime = rememberUpdatedState(eventTime),
        showOnTimeline = rememberUpdatedState(showOnTimeline),
        showAdvanced = showVenuePicker,
        venueType = rememberUpdatedState(venueType),
        venueDisplayName = rememberUpdatedState(venueDisplayName),
        locationText = rememberUpdatedState(locationText),
        guestCount = rememberUpdatedState(guestCount),
        tableCount = rememberUpdatedState(tableCount),
        showUnbookConfirm = showUnbookConfirm,
        showSkipConfirm = showSkipConfirm,
        showRemoveConfirm = showRemoveConfirm,
    )(padding)
}
