/*
 * Renders the save button of the manual gift form and hands every form field, as shared
 * MutableState, to submitManualGift when tapped. The button does no submission work itself.
 * submitManualGift also receives the coroutine scope, the API, the isSubmitting and errorMessage
 * states, and the onNeedInvite and onDone callbacks.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ManualGiftDirection
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.ui.L10nText

@Composable
fun RowScope.ManualGiftSubmitButton(
    canSubmit: Boolean,
    scope: CoroutineScope,
    api: TekliNameApi,
    onNeedInvite: (Int) -> Unit,
    onDone: () -> Unit,
    isSubmitting: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    counterpartyPhone: MutableState<String>,
    direction: MutableState<ManualGiftDirection>,
    counterpartyName: MutableState<String>,
    amountText: MutableState<String>,
    eventDate: MutableState<String>,
    eventLocation: MutableState<String>,
    message: MutableState<String>,
    requestPeerConfirm: MutableState<Boolean>,
    peerUserId: MutableState<Int?>,
    language: AppLanguage,
) {
    // Enabled only while canSubmit holds and isSubmitting is false, so the button ignores taps for
    // as long as isSubmitting stays true.
    TextButton(
        enabled = canSubmit && !isSubmitting.value,
        onClick = {
            submitManualGift(
                canSubmit = canSubmit,
                scope = scope,
                isSubmitting = isSubmitting,
                errorMessage = errorMessage,
                onNeedInvite = onNeedInvite,
                onDone = onDone,
                counterpartyPhone = counterpartyPhone,
                api = api,
                direction = direction,
                counterpartyName = counterpartyName,
                amountText = amountText,
                eventDate = eventDate,
                eventLocation = eventLocation,
                message = message,
                requestPeerConfirm = requestPeerConfirm,
                peerUserId = peerUserId,
            )
        },
    ) {
        L10nText(resId = R.string.common_save, language = language)
    }
}
