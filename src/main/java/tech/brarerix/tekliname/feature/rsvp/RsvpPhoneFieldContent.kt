/*
 * Provides the guest phone input: a single-line field bound to the shared guestPhone state, with a
 * phone keyboard and a phone icon passed as its trailing content lambda.
 */
package tech.brarerix.tekliname.feature.rsvp

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.KeyboardType
import tech.brarerix.tekliname.core.AppLanguage

internal class RsvpPhoneFieldContent(
    private val guestPhone: MutableState<String>,
    private val phoneLabel: String,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        // The callback is remembered per state holder, so the same instance is reused across
        // recompositions. Each edit is written straight into guestPhone.
        val onValueChange = remember(guestPhone) { { value: String -> writeGuestPhone(guestPhone, value) } }
        RsvpSingleLineField(
            value = readGuestPhone(guestPhone),
            onValueChange = onValueChange,
            placeholder = phoneLabel,
            language = language,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        ) {
            Icon(Icons.Filled.Phone, contentDescription = null)
        }
    }
}
