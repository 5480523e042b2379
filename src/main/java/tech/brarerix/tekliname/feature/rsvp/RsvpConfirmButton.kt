/*
 * Renders the full-width RSVP submit button and, on tap, starts the submission in the given
 * coroutine scope. Whether the button is enabled depends on the caller's canSubmit and the shared
 * isSubmitting flag. The click handler sets that flag and clears errorMessage before launching
 * submitRsvpAction. That action receives the chosen answer plus the guest's name, phone, message
 * and companion count. The button's inner content comes from RsvpSubmitButtonContent, which also
 * reads isSubmitting.
 */
package tech.brarerix.tekliname.feature.rsvp

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.RsvpResponse
import tech.brarerix.tekliname.core.network.TekliNameApi

internal class RsvpConfirmButton(
    private val canSubmit: Boolean,
    private val scope: CoroutineScope,
    private val api: TekliNameApi,
    private val invitationId: Int,
    private val guestName: MutableState<String>,
    private val guestPhone: MutableState<String>,
    private val context: Context,
    private val onDone: () -> Unit,
    private val isSubmitting: MutableState<Boolean>,
    private val response: MutableState<RsvpResponse?>,
    private val errorMessage: MutableState<String?>,
    private val message: MutableState<String>,
    private val companionCount: MutableIntState,
    private val submitLabel: String,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        // Once isSubmitting is true the button is drawn disabled, which blocks repeat submissions
        // while one is running.
        val enabled = canSubmit && !readIsSubmitting(isSubmitting)
        // The handler is kept across recompositions and rebuilt only when one of these keys
        // changes. The state holders are read only when it runs, so the latest typed values and
        // the current answer are sent.
        val onClick = remember(scope, api, invitationId, guestName, guestPhone, context, onDone) {
            {
                // Nothing is sent until an answer has been picked.
                val current = readResponse(response)
                if (current != null) {
                    // The flag is set before the launch so that the next recomposition disables
                    // the button.
                    writeIsSubmitting(isSubmitting, true)
                    // Any earlier failure message is cleared so it does not linger during the new
                    // attempt.
                    writeErrorMessage(errorMessage, null)
                    scope.launch {
                        submitRsvpAction(
                            context = context,
                            onDone = onDone,
                            api = api,
                            invitationId = invitationId,
                            selected = current,
                            guestName = guestName,
                            guestPhone = guestPhone,
                            message = message,
                            companionCount = companionCount,
                            errorMessage = errorMessage,
                            isSubmitting = isSubmitting,
                        )
                    }
                }
                // Ending the lambda with Unit gives it the type () -> Unit, which Button's onClick
                // expects.
                Unit
            }
        }
        Button(
            onClick = onClick,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .imePadding()
                    .height(52.dp),
            enabled = enabled,
            shape = RoundedCornerShape(26.dp),
            colors =
                ButtonDefaults.buttonColors(
                    disabledContainerColor = Color(0xFFD1D1D6),
                    disabledContentColor = Color.White,
                ),
        ) {
            RsvpSubmitButtonContent(submitLabel, language, isSubmitting)
        }
    }
}
