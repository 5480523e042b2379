/*
 * Sends an RSVP to the API with values read and trimmed from the caller's Compose state holders,
 * then shows a success toast and calls onDone. Failures are not thrown to the caller. Instead,
 * their text lands in errorMessage for the UI to show. isSubmitting is reset to false however the
 * call ends.
 */
package tech.brarerix.tekliname.feature.rsvp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.models.RsvpResponse
import tech.brarerix.tekliname.core.models.RsvpSubmitBody
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun submitRsvpAction(
    context: Context,
    onDone: () -> Unit,
    api: TekliNameApi,
    invitationId: Int,
    selected: RsvpResponse,
    guestName: MutableState<String>,
    guestPhone: MutableState<String>,
    message: MutableState<String>,
    companionCount: MutableIntState,
    errorMessage: MutableState<String?>,
    isSubmitting: MutableState<Boolean>,
) {
    try {
        // The network call runs on the IO dispatcher. The toast and onDone run only after it
        // returns, back on the caller's context.
        withContext(Dispatchers.IO) {
            api.submitRsvp(
                invitationId,
                RsvpSubmitBody(
                    guestName = guestName.value.trim(),
                    guestPhone = guestPhone.value.trim(),
                    response = selected.apiValue,
                    message = message.value.trim(),
                    companionCount = if (selected == RsvpResponse.ACCEPT) {
                        companionCount.intValue
                    } else {
                        null
                    },
                ),
            )
        }
        Toast.makeText(
            context,
            context.getString(R.string.rsvp_submit_success),
            Toast.LENGTH_SHORT,
        ).show()
        onDone()
    } catch (e: CancellationException) {
        // Rethrowing keeps coroutine cancellation working, because the broad Exception catch below
        // would otherwise swallow it and record it as an error.
        throw e
    } catch (e: Exception) {
        // e.message can be null, so fall back to the exception's description.
        errorMessage.value = e.message ?: e.toString()
    } finally {
        // Runs on success, failure and cancellation, so the button never stays stuck in its
        // loading state.
        isSubmitting.value = false
    }
}
