/*
 * Turns the manual gift form's Compose states into one create request. submitManualGift blocks
 * repeat or incomplete submits, sets isSubmitting and launches a coroutine. That coroutine calls
 * createManualGiftResult on the IO dispatcher, which reads each state, normalizes the text and
 * posts the body through TekliNameApi. The result chooses the invite callback or the done
 * callback, and any failure is written to errorMessage.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import tech.brarerix.tekliname.core.models.ManualGiftCreateBodyDto
import tech.brarerix.tekliname.core.models.ManualGiftCreateResultDto
import tech.brarerix.tekliname.core.models.ManualGiftDirection
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun createManualGiftResult(
    api: TekliNameApi,
    phone: String,
    directionDelegate: MutableState<ManualGiftDirection>,
    counterpartyNameDelegate: MutableState<String>,
    amountTextDelegate: MutableState<String>,
    eventDateDelegate: MutableState<String>,
    eventLocationDelegate: MutableState<String>,
    messageDelegate: MutableState<String>,
    requestPeerConfirmDelegate: MutableState<Boolean>,
    peerUserIdDelegate: MutableState<Int?>,
): ManualGiftCreateResultDto {
    // Each state is read once, so the request uses a single snapshot of the form.
    val direction = directionDelegate.value
    val name = counterpartyNameDelegate.value
    val amount = amountTextDelegate.value
    val eventDate = eventDateDelegate.value
    val location = eventLocationDelegate.value
    val message = messageDelegate.value
    // takeIf turns false into null, so this flag is only ever sent as true or null.
    val needPeerConfirm = requestPeerConfirmDelegate.value.takeIf { it }
    val selectedPeerId = peerUserIdDelegate.value

    // Name and date are trimmed but sent even when blank, and phone, location and message become
    // null when empty. An amount of " 12.5 " sends 12.5, while "abc" sends 0.0. A peer id of 0 or
    // below is dropped.
    return api.createManualGift(
        ManualGiftCreateBodyDto(
            direction = direction.apiValue,
            counterpartyName = name.trim(),
            counterpartyPhone = phone.takeIf { it.isNotEmpty() },
            amount = amount.trim().toDoubleOrNull() ?: 0.0,
            eventDate = eventDate.trim(),
            eventLocation = location.trim().takeIf { it.isNotEmpty() },
            message = message.trim().takeIf { it.isNotEmpty() },
            requestPeerConfirm = needPeerConfirm,
            peerUserId = selectedPeerId?.takeIf { it > 0 },
        ),
    )
}

/**
 * Saves the form once: nothing is sent while a save runs or the form is incomplete. A record that
 * needs a QR invite opens the invite; any other success ends the form.
 */
internal fun submitManualGift(
    canSubmit: Boolean,
    scope: CoroutineScope,
    isSubmitting: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    onNeedInvite: (Int) -> Unit,
    onDone: () -> Unit,
    counterpartyPhone: MutableState<String>,
    api: TekliNameApi,
    direction: MutableState<ManualGiftDirection>,
    counterpartyName: MutableState<String>,
    amountText: MutableState<String>,
    eventDate: MutableState<String>,
    eventLocation: MutableState<String>,
    message: MutableState<String>,
    requestPeerConfirm: MutableState<Boolean>,
    peerUserId: MutableState<Int?>,
) {
    if (!canSubmit || isSubmitting.value) return
    // The flag is set before launch, so a second tap returns at the guard until the finally block
    // clears it.
    isSubmitting.value = true
    errorMessage.value = null
    scope.launch {
        try {
            val dto = withContext(Dispatchers.IO) {
                // Only digits of the phone are kept, so "138-0000" is sent as "1380000".
                createManualGiftResult(
                    api,
                    counterpartyPhone.value.filter { it.isDigit() },
                    direction,
                    counterpartyName,
                    amountText,
                    eventDate,
                    eventLocation,
                    message,
                    requestPeerConfirm,
                    peerUserId,
                )
            }
            // A missing id counts as 0, so the invite opens only for a positive id flagged
            // needQrcodeInvite. Every other result ends the form.
            if (dto.needQrcodeInvite == true && (dto.id ?: 0) > 0) onNeedInvite(dto.id!!) else onDone()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that a cancelled scope is not shown as an error message.
            throw e
        } catch (e: Exception) {
            errorMessage.value = e.message ?: e.toString()
        } finally {
            isSubmitting.value = false
        }
    }
}
