/*
 * Connects the edit screen to WeddingPlanEditContent. Each value is wrapped in
 * rememberUpdatedState, so the form reads current values through State objects that stay the same
 * between recompositions. The form asks for delete confirmation by setting a flag, and that flag
 * is turned into a single onDeleteClick call.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/** The edit form body: hands the screen's current values to [WeddingPlanEditContent]. */
@Composable
internal fun WeddingPlanEditScreen2(
    state: WeddingPlanEditUiState,
    selectedTypeKey: String,
    vm: WeddingPlanEditViewModel,
    language: AppLanguage,
    shangliangDate: String,
    shangliangOffset: Int,
    onDone: () -> Unit,
    context: Context,
    eventTitle: String,
    regionLabel: String,
    groomName: String,
    brideName: String,
    weddingDate: String,
    padding: PaddingValues,
    onDeleteClick: () -> Unit,
) {
    // The form asks for the delete dialog through this flag; the screen owns the dialog.
    val deleteRequested = remember { mutableStateOf(false) }
    // The flag is reset before onDeleteClick runs, so every new request flips it from false to
    // true and fires again.
    LaunchedEffect(deleteRequested.value) {
        if (deleteRequested.value) {
            deleteRequested.value = false
            onDeleteClick()
        }
    }
    // The builder returns a function that is applied to the Scaffold padding.
    WeddingPlanEditContent(
        language = language,
        state = rememberUpdatedState(state),
        eventTypeKey = rememberUpdatedState(selectedTypeKey),
        vm = vm,
        onDone = onDone,
        context = context,
        eventTitle = rememberUpdatedState(eventTitle),
        regionLabel = rememberUpdatedState(regionLabel),
        groomName = rememberUpdatedState(groomName),
        brideName = rememberUpdatedState(brideName),
        shangliangDate = rememberUpdatedState(shangliangDate),
        shangliangOffset = rememberUpdatedState(shangliangOffset),
        weddingDate = rememberUpdatedState(weddingDate),
        showDeleteConfirm = deleteRequested,
    )(padding)
}

/**
 * Text shown in the delete confirmation dialog.
 */
@Composable
internal fun deleteConfirmText(language: AppLanguage) {
    L10nText(R.string.wedding_plans_delete_confirm, language = language)
}
