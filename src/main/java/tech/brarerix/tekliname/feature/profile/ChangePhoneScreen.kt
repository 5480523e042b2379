/*
 * Lets the user change the account's phone number. It shows the current number masked, collects a
 * new number and a digit code, asks AuthViewModel to send a code, and then asks it to apply the
 * change. A 60-second countdown that runs after each send keeps the send button disabled until it
 * reaches zero. Confirm is enabled only for an 11-character number and a code of at least four
 * digits. Success calls onBack, and failure shows the returned message.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.auth.AuthViewModel
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun ChangePhoneScreen(
    dto: UserProfileDto?,
    language: AppLanguage,
    authViewModel: AuthViewModel,
    onBack: () -> Unit
) {
    // Every edit is normalized before it is stored, so the length checks below test the normalized
    // form.
    var newPhone by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var codeSent by remember { mutableStateOf(false) }
    // Stays true from the changePhone call until its callback runs. While true it disables confirm
    // and shows a spinner.
    var isSubmitting by remember { mutableStateOf(false) }
    // Seconds left before another code may be requested. At 0 the send button can be enabled
    // again.
    var countdown by remember { mutableIntStateOf(0) }
    // When null, no error text is shown. It is set by the invalid-number check or by a failed
    // changePhone.
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Ticks the resend countdown down once per second; relaunched on every change.
    LaunchedEffect(countdown) {
        // The effect is keyed on countdown, so each decrement relaunches it. Starting from 60,
        // this gives one tick per second until it stops here at 0.
        if (countdown <= 0) return@LaunchedEffect
        kotlinx.coroutines.delay(1000)
        countdown -= 1
        // Reaching zero clears codeSent, which switches the button label back to the initial text.
        if (countdown == 0) codeSent = false
    }

    // Masks the middle digits of an 11-digit number.
    val displayPhone = remember(dto?.phone) {
        // A null dto or phone becomes an empty string. For example, 12345678901 becomes
        // 123****8901, and any other length is shown unmasked.
        val n = tech.brarerix.tekliname.core.PhoneNumberNormalizer.normalize(dto?.phone.orEmpty())
        if (n.length == 11) "${n.take(3)}****${n.takeLast(4)}" else n
    }

    val currentDisplay = remember(displayPhone, language) {
        // A blank number falls back to the localized not-bound text.
        displayPhone.ifBlank { tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes.get(R.string.change_phone_not_bound, language) }
    }

    Scaffold(
        topBar = {
            TopAppBar(title = { L10nText(R.string.change_phone_title, language = language) })
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            ThemedText(
                tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes.get(R.string.change_phone_current, language, currentDisplay),
                language = language,
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            )

            OutlinedTextField(
                value = newPhone,
                onValueChange = { newPhone = tech.brarerix.tekliname.core.PhoneNumberNormalizer.normalize(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { L10nText(R.string.change_phone_new_label, language = language) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true
            )

            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                OutlinedTextField(
                    value = code,
                    onValueChange = { code = it.filter { ch -> ch.isDigit() }.take(6) },
                    modifier = Modifier.weight(1f),
                    label = { L10nText(R.string.change_phone_code_label, language = language) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
                OutlinedButton(
                    onClick = {
                        val p = tech.brarerix.tekliname.core.PhoneNumberNormalizer.normalize(newPhone)
                        if (p.length != 11) {
                            errorMessage = tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes.get(R.string.change_phone_invalid, language)
                            return@OutlinedButton
                        }
                        authViewModel.sendChangePhoneOtp(p) {
                            codeSent = true
                            countdown = 60
                        }
                    },
                    enabled = countdown == 0 && newPhone.length == 11
                ) {
                    // Label priority: remaining seconds such as 42s, then resend if a code was
                    // sent, then get code.
                    ThemedText(
                        if (countdown > 0) "${countdown}s" else if (codeSent) tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes.get(R.string.change_phone_resend, language) else tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes.get(R.string.change_phone_get_code, language),
                        language = language
                    )
                }
            }

            Button(
                onClick = {
                    isSubmitting = true
                    authViewModel.changePhone(newPhone, code) { ok, msg ->
                        isSubmitting = false
                        // Success leaves the screen. Failure stores msg, and a null msg hides the
                        // error text.
                        if (ok) onBack() else errorMessage = msg
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isSubmitting && newPhone.length == 11 && code.length >= 4
            ) {
                if (isSubmitting) {
                    // The spinner replaces the label while the request is pending.
                    CircularProgressIndicator(modifier = Modifier.height(20.dp))
                } else {
                    L10nText(R.string.change_phone_confirm, language = language)
                }
            }

            errorMessage?.let {
                // Rendered in the error color below the form, and kept until errorMessage is set
                // again.
                ThemedText(
                    it,
                    language = language,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = MaterialTheme.colorScheme.error
                    )
                )
            }
        }
    }
}
